/*
 * Compiles the selected module and sends the result to the connected device. actionPerformed picks
 * one of three compile paths. Plugin and mix modules are first built by the IDE's
 * ProjectTaskManager, and packaging runs only if that build has no errors. Script modules are
 * converted directly in a background task. Each path ends in doAfter with the built file path.
 * doAfter either forwards the adb port and uploads the file to the device's run URL, or, for
 * remote debugging, sends a run command. Subclasses such as the preview action reuse the compile
 * methods and override doAfter.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.compiler.Compiler;
import com.evnevio.compiler.JarToApkConverter;
import com.evnevio.compiler.MixModuleCompiler;
import com.evnevio.compiler.PluginProjectCompiler;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.EventLogger;
import com.evnevio.util.HttpUtil;
import com.evnevio.util.PasswordEncryptor;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;
import com.evnevio.settings.PkgConfigInstance;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.ProjectTaskNotification;
import com.intellij.task.ProjectTaskResult;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * ide 中的运行
 */
public class RunAction extends AnAction {

    /**
     * Used by this class's update. Subclasses with their own name field need their own update to
     * show their label.
     */
    static final String name = "运行工程";

    public RunAction() {
        super(name);
    }

    /**
     * Lets subclasses reuse this flow under their own action label.
     */
    public RunAction(String name) {
        super(name);
    }


    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        AnActionUtils.updatePresentation(name, e);
    }


    /**
     * Saves all documents before compiling, so the build sees the latest edits.
     */
    @Override
    public void actionPerformed(AnActionEvent event) {
        AnActionUtils.saveAll();
        Project project = event.getProject();
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            EventLogger.log("设备连接", "请先连接设备");
            return;
        }
        DataContext dataContext = event.getDataContext();
        Module module = AnActionUtils.getFirstSelectedModules(dataContext);
        // Falls back to the module remembered in the shared AnActionUtils.lastModule; a fresh
        // selection overwrites it.
        if (module == null) {
            //获取最后一次选中的 Module
            module = AnActionUtils.lastModule;
        } else {
            AnActionUtils.lastModule = module;
        }
        // The checks run in a fixed order: plugin first, then mix, then script. The first match
        // decides the path, and the run action never asks for encryption.
        boolean isPluginProject = AnActionUtils.isPluginModule(module);
        if (isPluginProject) {
            compilePluginProject(project, module);
            return;
        }
        if (AnActionUtils.isMixModule(module)) {
            //打包 混合工程
            compileMixProject(project, module, false);
            return;
        }
        if (AnActionUtils.isScriptModule(module)) {
            //打包 脚本工程
            compileScriptProject(project, module, false);
            return;
        }
        EventLogger.log("项目选择", "请选择项目");
    }

    /**
     * 编译混合工程
     *
     * @param project
     * @param module
     * @param needEnc 是否需要加密
     */
    public void compileMixProject(Project project, Module module, boolean needEnc) {
        // The IDE build runs first. Packaging starts from its callback only when it reports zero
        // errors.
        LogUI.getInstance().log("编译混合工程: " + module.getName());
        //先编译
        ProjectTaskManager.getInstance(project).build(new Module[]{module}, new ProjectTaskNotification() {
            @Override
            public void finished(@NotNull ProjectTaskResult executionResult) {
                if (0 != executionResult.getErrors()) {
                    LogUI.getInstance().warn("编译错误，请查看相关信息");
                    return;
                }
                // Packaging runs in a background task, as the build callback comes on the UI thread.
                ProgressManager.getInstance().run(new Task.Backgroundable(project, "组装工程") {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        //打包
                        Compiler compiler = new MixModuleCompiler(project, module);

                        // Stays empty when encryption is off or no password is set, so compile
                        // receives "" in both cases.
                        String pwd = "";
                        if (needEnc) {
                            //1，获取密码
                            pwd = PkgConfigInstance.getInstance(module).getSettingConfig().getEnc_pwd();
                            // A null or empty configured password means no encryption, and the raw
                            // password is replaced by its PasswordEncryptor output before compile.
                            if (pwd != null && pwd.length() > 0) {
                                LogUI.getInstance().debug("设置了密码，需要加密");
                                pwd = PasswordEncryptor.encrypt(pwd);
                            } else {
                                LogUI.getInstance().debug("没有设置密码，无需加密");
                            }
                        }
                        //2，打包
                        String path = compiler.compile(project.getBasePath(), pwd);
                        if (path == null) {
                            LogUI.getInstance().log("编译失败: " + module.getName());
                            return;
                        }
                        //日志链接
                        if (!LogWebSocket.getInstance(project).isConnected()) {
                            LogWebSocket.getInstance(project).connect();
                        }
                        // Virtual call: a subclass's doAfter, such as the preview upload, runs
                        // here instead of the run upload.
                        doAfter(project, module, path);
                    }
                });
            }
        });
    }

    /**
     * 编译插件工程
     *
     * @param project
     * @param module
     */
    public void compilePluginProject(Project project, final Module module) {

        LogUI.getInstance().log("编译插件工程: " + module.getName());
        //先编译
        ProjectTaskManager.getInstance(project).build(new Module[]{module}, new ProjectTaskNotification() {
            @Override
            public void finished(@NotNull ProjectTaskResult executionResult) {
                if (0 != executionResult.getErrors()) {
                    LogUI.getInstance().warn("编译错误，请查看相关信息");
                    return;
                }
                compilePlugin0(project, module);
            }
        });
    }

    /**
     * Packages an already built plugin module in a background task, then hands the resulting path
     * to doAfter.
     */
    public void compilePlugin0(Project project, final Module module) {
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "组装工程") {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                Compiler pluginProjectCompiler = new PluginProjectCompiler(project, module);
                // Unlike the other paths, this calls compile with no arguments, so no base path or
                // password is passed.
                String path = pluginProjectCompiler.compile();
                // Returns without logging anything, unlike the mix and script paths.
                if (path == null) {
                    return;
                }
                //日志链接
                if (!LogWebSocket.getInstance(project).isConnected()) {
                    LogWebSocket.getInstance(project).connect();
                }
                LogUI.getInstance().info("组装插件路径:" + path);
                doAfter(project, module, path);
            }
        });

    }

    /**
     * 脚本工程的编译
     *
     * @param project
     * @param module
     */
    public void compileScriptProject(Project project, final Module module, final boolean needEnc) {

        final String pName = module.getName();
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始编译") {
            @Override
            public void run(ProgressIndicator progressIndicator) {
                Compiler compiler = new JarToApkConverter(project, module);
                // prepare is called on the converter before compile.
                compiler.prepare();
                LogUI.getInstance().log("开始编译 " + pName);
                String pwd = "";
                if (needEnc) {
                    //1，获取密码
                    pwd = PkgConfigInstance.getInstance(module).getSettingConfig().getEnc_pwd();
                    if (pwd != null && pwd.length() > 0) {
                        LogUI.getInstance().debug("设置了密码，需要加密");
                        pwd = PasswordEncryptor.encrypt(pwd);
                    } else {
                        LogUI.getInstance().debug("没有设置密码，无需加密");
                    }
                }
                //2，打包
                String path = compiler.compile(project.getBasePath(), pwd);
                if (path == null) {
                    LogUI.getInstance().log("编译失败: " + pName);
                    return;
                }
                doAfter(project, module, path);
            }
        });
    }

    /**
     * 编译成功之后 的操作
     *
     * @param project
     * @param module
     * @param filePath
     */
    public void doAfter(Project project, Module module, String filePath) {
        if (ConnectionHolder.device.isRemoteDebug()) {
            //远程调试
            runForRemoteDebug(filePath);
            return;
        }
        //日志链接
        if (!LogWebSocket.getInstance(project).isConnected()) {
            LogWebSocket.getInstance(project).connect();
        }
        // Forwards the device's port to the same local port number so that the run URL can reach
        // the device.
        AdbCommands.forwardPort(ConnectionHolder.device.adbSerial, ConnectionHolder.device.port, ConnectionHolder.device.port);
        //使用http请求
        String url = ConnectionHolder.device.getRunUrl();
        // The built file is uploaded as is to the device's run endpoint; null means no response
        // and an unsuccessful result carries its message.
        HttpUtil.UploadResult resp = HttpUtil.upload(url, new File(filePath), null);
        if (resp == null) {
            LogUI.getInstance().log("运行失败,无法请求到设备");
        } else {
            if (resp.isSuccess()) {
                LogUI.getInstance().log("运行成功");
            } else {
                LogUI.getInstance().log("运行失败:" + resp.message);
            }
        }
    }

    /**
     * 远程调试编译成功之后 的操作
     *
     * @param filePath
     */
    private void runForRemoteDebug(String filePath) {
        RemoteDebugServe.getInstance().sendRunAction();
    }
}
