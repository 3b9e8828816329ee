/*
 * Compiles a plugin module into an APK. pkg saves all, checks that the selected module is a plugin
 * module and starts an IDE build of that one module. The build callback runs compilePlugin0 only
 * when there are no errors. compilePlugin0 runs a background task that prepares a
 * JarToApkConverter and converts the output, logging the resulting path or a failure.
 */
package com.evnevio.action;

import com.evnevio.compiler.JarToApkConverter;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.ProjectTaskNotification;
import com.intellij.task.ProjectTaskResult;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class PackagePluginAction extends AnAction {
    static Logger logger = Logger.getLogger(PackagePluginAction.class);

    public PackagePluginAction() {
        super("编译插件APK文件");
    }


    public void actionPerformed(AnActionEvent e) {
        // isEnterprise is accepted by pkg but not read on this path.
        pkg(e, false);
    }

    /**
     * 编译JS插件
     */
    public static void pkg(AnActionEvent event, boolean isEnterprise) {
        AnActionUtils.saveAll();

        Project project = event.getProject();
        Module module = AnActionUtils.getFirstSelectedModules(event.getDataContext());
        // Only the first selected module is checked; there is no fallback to a previously used
        // module as in PackageCommonAction.
        boolean isPluginProject = AnActionUtils.isPluginModule(module);
        if (isPluginProject) {
            //是插件工程，走下面的编译逻辑
            compilePluginProject(project, module);
        } else {
            // A non-plugin module gets an info dialog and no build is started.
            Messages.showInfoMessage("当前不是插件工程，无法处理", "提示");
            return;
        }
    }


    /**
     * Builds only the given module. This narrows the scope compared with
     * PackageCommonAction.compilePluginProject, which builds all modules.
     */
    public static void compilePluginProject(Project project, Module module) {
        LogUI.getInstance().debug("编译插件工程: " + module.getName());
        //编译项目
        ProjectTaskManager.getInstance(project).build(new Module[]{module},
                new ProjectTaskNotification() {
                    public void finished(@NotNull ProjectTaskResult executionResult) {
                        //编译后自动走下面的代码
                        if (0 != executionResult.getErrors()) {
                            LogUI.getInstance().warn("编译错误，请查看相关信息");
                            return;
                        }
                        compilePlugin0(project, module);
                    }
                });
    }

    public static void compilePlugin0(Project project, Module module) {
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "编译工程") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                JarToApkConverter jsProjectCompiler = new JarToApkConverter(project, module);
                // prepare runs before convert here, matching the prepare-then-use order
                // PackageCommonAction follows for its compilers.
                jsProjectCompiler.prepare();
                // convert returns the plugin APK path, or null when conversion failed.
                String path = jsProjectCompiler.convert();
                if (path == null) {
                    LogUI.getInstance().info("编译后插件失败");
                    return;
                }
                LogUI.getInstance().info("编译后插件路径[复制即可使用]:" + path);
            }
        });
    }
}
