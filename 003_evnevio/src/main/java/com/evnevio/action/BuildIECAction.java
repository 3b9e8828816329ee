/*
 * Builds an IEC package for the selected mix or script module through compileMixProject or
 * compileScriptProject. The overridden doAfter receives the built file's path and copies that file
 * to release.iec in the same folder. When the context has no module, the choice falls back to
 * AnActionUtils.lastModule, and a selected module replaces lastModule. Plugin modules are refused
 * with a log line and an error dialog, and a module of any other type is passed over without a
 * message.
 */
package com.evnevio.action;

import com.evnevio.util.ByteFileWriter;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class BuildIECAction extends RunAction {
    static final String name = "编译IEC文件";

    public BuildIECAction(){
        super(name);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        // Adds the selected module's name to the menu text, e.g. 编译IEC文件 demo.
        AnActionUtils.updatePresentation(name,e);
    }


    @Override
    public void actionPerformed(AnActionEvent event) {
        // Documents are saved before compiling so the build reads the current editor contents.
        AnActionUtils.saveAll();
        Project project = event.getProject();
        DataContext dataContext = event.getDataContext();
        Module module = AnActionUtils.getFirstSelectedModules(dataContext);
        // If nothing is selected and no earlier choice exists, module stays null. Every type check
        // below returns false for null, so nothing is built.
        if (module == null){
            module = AnActionUtils.lastModule;
        }else {
            AnActionUtils.lastModule = module;
        }
        boolean isPluginProject = AnActionUtils.isPluginModule(module);
        if (isPluginProject) {
            LogUI.getInstance().log("当前是插件工程,无法编译成为IEC包");
            Messages.showErrorDialog("当前是插件工程,无法编译成为IEC包","错误");
            return;
        }
        if (AnActionUtils.isMixModule(module)) {
            compileMixProject(project,module,true);
        }else if(AnActionUtils.isScriptModule(module)){
            compileScriptProject(project,module,true);
        }
    }


    @Override
    public void doAfter(Project project, Module module, String filePath) {
        String pName = module.getName();
        File file = new File(filePath);
        if (!file.exists()) {
            LogUI.getInstance().log("编译失败(IEC文件不存在):" + pName);
            return;
        } else {
            // Any earlier release.iec is deleted before the copy so that the previous build's file
            // does not remain.
            File newFile = new File(file.getParentFile(), "release.iec");
            if (newFile.exists()) {
                newFile.delete();
            }
            ByteFileWriter.copyFile(file, newFile);
            LogUI.getInstance().log("编译IEC成功: " + newFile.getAbsolutePath());
        }
    }
}
