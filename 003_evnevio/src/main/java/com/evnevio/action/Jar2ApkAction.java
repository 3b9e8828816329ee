/*
 * Converts a JAR into a plugin APK. The action first saves everything and asks for a JAR path in
 * JarFileDialog. If the dialog is confirmed, it forwards the path and the first selected module to
 * pkg. pkg checks the path before calling compilePlugin0, which runs JarToApkConverter in a
 * background task. Progress, errors and the final APK path go to LogUI through a
 * ConversionListener.
 */
package com.evnevio.action;

import com.evnevio.compiler.Compiler;
import com.evnevio.compiler.JarToApkConverter;
import com.evnevio.screen.LogUI;
import com.evnevio.service.pkg.JarFileDialog;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.File;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class Jar2ApkAction extends AnAction {
    static Logger logger = Logger.getLogger(Jar2ApkAction.class);

    public Jar2ApkAction() {
        super("一键JAR转插件APK");
    }


    @Override
    public void actionPerformed(AnActionEvent e) {
        AnActionUtils.saveAll();
        JarFileDialog jarFileDialog = new JarFileDialog();
        boolean r = jarFileDialog.showAndGet();
        if(r) {
            Module module = AnActionUtils.getFirstSelectedModules(e.getDataContext());
            pkg(e.getProject(), module,  jarFileDialog.jarTemplateTextField.getText());
        }
    }

    public static void pkg(Project project, Module module, String path) {
        // A null or empty path shows a prompt instead of converting. A path of only spaces has a
        // length above zero, so it still goes through.
        if(path != null && path.length() > 0) {
            compilePlugin0(project, module, path);
        }
        else {
            Messages.showInfoMessage("请选择jar文件", "提示");
        }
    }

    /**
     * The path is not checked here, so direct callers must pass a usable one.
     */
    public static void compilePlugin0(Project project, Module module, String jarPath) {
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始转换") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                LogUI.getInstance().info("开始转换jar:" + jarPath);
                // The indicator is not passed on. The only feedback comes through the listener's
                // messages written to LogUI.
                new JarToApkConverter(project, module).convert(jarPath, new Compiler.ConversionListener() {
                    @Override
                    public void onError(String msg) {
                        LogUI.getInstance().error("转换jar失败 : " + msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        LogUI.getInstance().info("转换jar成功，路径是:" + msg);
                        // Only the file name is kept. For example, msg "/out/plugin.apk" gives
                        // name "plugin.apk", which produces the hint loadDex("plugin.apk").
                        String name = new File(msg).getName();
                        String code = "请在代码中调用  loadDex(\""+ name +"\"); 即可载入该插件";
                        LogUI.getInstance().info(code);

                        code = "使用importClass或者importPackage 函数导入java类，即可向java一样调用";
                        LogUI.getInstance().info(code);
                    }

                    @Override
                    public void onProgress(String s) {
                        LogUI.getInstance().info("转换jar进度:" + s);
                    }
                });
            }
        });


    }

}
