/*
 * Packages the selected module into an APK. pkg checks the plugin version and resolves the module.
 * It then runs the packaging dialog, validates the input and saves every dialog field into the
 * module's PkgConfigInstance. A mix module is first built by the IDE and packaged from the build
 * callback. Any other module goes straight to packInBackground. That background task compiles the
 * code, patches an APK template with the saved config and publishes the result path through
 * PkgResultHolder. compilePluginProject and compilePlugin0 form a separate path: they build all
 * modules and then convert the output.
 */
package com.evnevio.action;

import com.evnevio.AgentFiles;
import com.evnevio.compiler.Compiler;
import com.evnevio.compiler.JarToApkConverter;
import com.evnevio.compiler.MixModuleCompiler;
import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.compiler.server.PkgResultHolder;
import com.evnevio.util.AdbWifiEnabler;
import com.evnevio.util.ByteFileWriter;
import com.evnevio.util.PasswordEncryptor;
import com.evnevio.util.PluginDevChecker;
import com.evnevio.screen.LogUI;
import com.evnevio.service.pkg.PkgDialog;
import com.evnevio.settings.PkgConfigInstance;
import com.evnevio.settings.SettingConfig;
import com.evnevio.signing.PatchAPK;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.task.ProjectTaskManager;
import com.intellij.task.ProjectTaskNotification;
import com.intellij.task.ProjectTaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class PackageCommonAction extends AnAction {
    /**
     * Shared by every packaging run, including the enterprise path, because pkg and
     * packInBackground are static.
     */
    static Logger logger = Logger.getLogger(PackageCommonAction.class);
    /**
     * Used both as the constructor's action text and as the label handed to
     * AnActionUtils.updatePresentation on each update.
     */
    static final String name = "普通版打包";

    public PackageCommonAction() {
        super(name);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        AnActionUtils.updatePresentation(name, e);
    }

    public void actionPerformed(AnActionEvent event) {
        // The common edition passes isEnterprise=false; PackageEnterpriseAction calls the same pkg
        // with true, and the flag reaches PatchAPK.patch unchanged.
        pkg(event, false);
    }

    /**
     * 开始打包
     */
    public static void pkg(AnActionEvent event, boolean isEnterprise) {
        Project project = event.getProject();
        // Up to the dialog this runs on the action's thread. The actual packaging happens later,
        // in packInBackground, as a background task. An outdated plugin stops everything before the dialog
        // opens.
        if (PluginDevChecker.needsUpgrade()) {
            LogUI.getInstance().error("需要升级EasyClick开发插件才能进行打包");
            return;
        }

        // When nothing is selected, the module remembered from the previous run is reused. A fresh
        // selection becomes the remembered module for later runs.
        Module module = AnActionUtils.getFirstSelectedModules(event.getDataContext());
        if (module == null) {
            module = AnActionUtils.lastModule;
        } else {
            AnActionUtils.lastModule = module;
        }

        AnActionUtils.saveAll();

        PkgDialog pkgDialog = new PkgDialog(module);
        boolean r = pkgDialog.showAndGet();
        // Cancelling still persists what was typed, so the dialog can be refilled next time even
        // though nothing is built.
        if (r == false) {
            //取消打包
            saveSettings(module, pkgDialog);
            return;
        }

        String iconPath = pkgDialog.iconTextField.getText();
        String templatePath = pkgDialog.apkTemplateTextField.getText();
        String name = pkgDialog.nameTextField.getText();

        // Right-pads short names with spaces up to five characters, e.g. "ab" gives x=3 and "ab
        // ". A null name or one of five or more characters is left as is.
        if (name != null && name.length() < 5) {
            int x = 5 - name.length();
            StringBuilder nameBuilder = new StringBuilder(name);
            for (int i = 0; i < x; i++) {
                nameBuilder.append(" ");
            }
            name = nameBuilder.toString();
        }

        String pkg = pkgDialog.pkgTextField.getText();
        String versionName = pkgDialog.versionNameField.getText();
        // A non-integer version code stops here, before validate runs. A parsable value such as
        // "0" or "-3" passes this step and is rejected later by validate's x <= 0 check.
        int versionCode = 0;
        try {
            versionCode = Integer.parseInt(pkgDialog.versionCodeField.getText());
        } catch (Exception e) {
            LogUI.getInstance().warn("版本名称必须是整数 ");
            return;
        }

        // Receives the raw field text rather than the padded name, so the padding above does not
        // satisfy the non-empty name check.
        String msg = validate(iconPath, pkgDialog.nameTextField.getText(), pkg, pkgDialog.versionCodeField.getText(), pkgDialog.versionNameField.getText());
        if (msg != null) {
            LogUI.getInstance().warn("打包错误: " + msg);
            return;
        }

        //保存配置
        saveSettings(module, pkgDialog);

        // packInBackground reads package, app name, template path and password back from this config. That
        // is why saveSettings must run before packaging starts.
        PkgConfigInstance pkgConfigInstance = PkgConfigInstance.getInstance(module);

        LogUI.getInstance().info("开始打包工程..." + module.getName());
        LogUI.getInstance().info("EC模板文件: " + (templatePath != null && templatePath.length() > 0 ? templatePath : "默认"));
        LogUI.getInstance().info("Icon图片: " + iconPath);
        LogUI.getInstance().info("包名: " + pkg);
        LogUI.getInstance().info("应用名称: " + name);
        LogUI.getInstance().info("版本代码: " + pkgDialog.versionCodeField.getText());
        LogUI.getInstance().info("版本名称: " + pkgDialog.versionNameField.getText());
        LogUI.getInstance().info("Logo路径: " + pkgDialog.splashLogoTextField.getText());
        LogUI.getInstance().info("出品公司/个人: " + pkgDialog.producerTextField.getText());
        LogUI.getInstance().info("显示标题栏: " + pkgDialog.headerBarBtnBox.getSelectedItem());
        LogUI.getInstance().info("显示开始按钮: " + pkgDialog.startBtnBox.getSelectedItem());
        LogUI.getInstance().info("使用图像识别模块: " + pkgConfigInstance.getSettingConfig().getImageModule());
        LogUI.getInstance().info("使用激活模块: " + pkgConfigInstance.getSettingConfig().getActiveModule());
        LogUI.getInstance().info("适配机型: " + pkgConfigInstance.getSettingConfig().getAbiSet());
        LogUI.getInstance().info("运行模式: " + pkgDialog.runningBox.getSelectedItem());
        String encPwd = pkgConfigInstance.getSettingConfig().getEnc_pwd();
        if (encPwd != null && encPwd.length() > 0) {
            LogUI.getInstance().info("加密方式:加密  ");
        } else {
            LogUI.getInstance().info("加密方式:不加密 ");
        }
        Compiler compiler = null;
        // The build callback and the background task are anonymous classes, so the version code
        // must be captured in an effectively final local.
        final int finalVersionCode = versionCode;
        LogUI.getInstance().error("开始打包");
        // For a mix module the IDE build runs asynchronously. The callback packages only when the
        // build reports zero errors. The return below ends pkg before the build finishes.
        if (AnActionUtils.isMixModule(module)) {
            compiler = new MixModuleCompiler(project, module);
            Compiler finalCompiler = compiler;
            Module finalModule = module;
            finalCompiler.prepare();
            ProjectTaskManager.getInstance(project).build(new Module[]{module}, new ProjectTaskNotification() {
                public void finished(@NotNull ProjectTaskResult executionResult) {
                    if (0 != executionResult.getErrors()) {
                        LogUI.getInstance().warn("编译错误，请查看相关信息");
                        return;
                    }
                    packInBackground(project, finalModule, finalCompiler, finalVersionCode, iconPath, versionName, isEnterprise);
                }
            });
            return;
        } else {
            // Other modules need no IDE build: the converter is prepared and packaging is queued
            // at once on this thread.
            compiler = new JarToApkConverter(project, module);
            compiler.prepare();
            packInBackground(project, module, compiler, finalVersionCode, iconPath, versionName, isEnterprise);
        }
    }

    /**
     * Runs the packaging as a cancellable background task. It reads package name, app name and
     * template path from the saved config rather than from the dialog, so those values come from
     * the last saveSettings call. Each failure logs a warning, deletes the working template copy
     * and cancels the indicator.
     */
    private static void packInBackground(Project project, Module module, Compiler baseCompiler, int finalVersionCode, String iconPath, String versionName, boolean isEnterprise) {
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "打包中", true) {
            @Override
            public void run(ProgressIndicator indicator) {
                PkgConfigInstance pkgConfigInstance = PkgConfigInstance.getInstance(module);
                String templatePath = pkgConfigInstance.getSettingConfig().getApkTemplatePath();
                String pkg = pkgConfigInstance.getSettingConfig().getPkgName();
                String finalName = pkgConfigInstance.getSettingConfig().getAppName();

                File templateFile = null;
                if (templatePath != null) {
                    templateFile = new File(templatePath);
                }
                //没有选择模板文件,则使用默认的EC安装包
                File f = null;
                // An existing user template is copied to <outputPath>/build/ec-template.apk. If
                // the template path is empty, missing or null, the bundled /adb/ec.apk is
                // extracted into the output path instead. Either way, the copy f is what gets
                // patched.
                if (templateFile != null && templateFile.exists()) {
                    File d = new File(baseCompiler.getOutputPath() + "/build", "ec-template.apk");
                    ByteFileWriter.copyFile(templateFile, d);
                    f = d;
                } else {
                    f = AgentFiles.extract(baseCompiler.getOutputPath(), "/adb/ec.apk", "ec.apk");
                }
                if (!f.exists()) {
                    LogUI.getInstance().warn("打包出错,模板文件复制失败: " + f.getAbsolutePath());
                    indicator.cancel();
                    return;
                }

                indicator.setText("开始编译");
                LogUI.getInstance().info("开始编译: " + module.getName());
                String pwd = pkgConfigInstance.getSettingConfig().getEnc_pwd();
                // The same password is passed to both compile and patch; only a non-empty one is encrypted.
                String newPwd = pwd != null && pwd.length() > 0 ? PasswordEncryptor.encrypt(pwd) : pwd;
                // compile returns the path of the compiled output, or null on failure.
                String compiledPath = baseCompiler.compile(project.getBasePath(), newPwd);
                if (compiledPath == null) {
                    f.delete();
                    LogUI.getInstance().warn("编译出错,无法找到编译后的文件");
                    indicator.cancel();
                    return;
                }

                // The final APK is written as release.apk in the same directory as the compiled
                // output.
                File destFile = new File(new File(compiledPath).getParent(), "release.apk");
                indicator.setText("开始组装...");
                LogUI.getInstance().info("开始组装: " + module.getName());

                List<String> solist = new ArrayList<>();
                List<String> agentList = new ArrayList<>();
                SettingConfig settingConfig = pkgConfigInstance.getSettingConfig();
                // The ABI choice is matched by prefix. "手机…" selects the armeabi-v7a libraries
                // with the arm agent, and "模拟器…" selects x86 for both. If neither prefix matches,
                // both lists stay empty.
                if (settingConfig.getAbiSet().startsWith("手机")) {
                    solist.add("armeabi-v7a");
                    agentList.add("arm");
                }

                if (settingConfig.getAbiSet().startsWith("模拟器")) {
                    solist.add("x86");
                    agentList.add("x86");
                }

                // Returns null on success and an error message otherwise. Each module flag is true
                // only when its saved setting equals "是", ignoring case.
                String patchError = PatchAPK.patch(f.getAbsolutePath(), destFile.getAbsolutePath(),
                        pkg, finalName, iconPath, finalVersionCode, versionName,
                        solist, agentList,
                        "是".equalsIgnoreCase(settingConfig.getImageModule()),
                        "是".equalsIgnoreCase(settingConfig.getActiveModule()),
                        "是".equalsIgnoreCase(settingConfig.getBaiduOcrModel()), compiledPath,
                        settingConfig, isEnterprise, newPwd);
                logger.info("组装结果信息: " + patchError);
                if (patchError != null) {
                    f.delete();
                    LogUI.getInstance().warn("组装出错:" + patchError);
                    indicator.cancel();
                    return;
                }
                // The working template copy is removed on success as well, so after the existence
                // check it is deleted on every exit path.
                f.delete();
                logger.info("组装结果路径: " + destFile.getAbsolutePath());
                // Published only after a successful patch; on any failure above the holder keeps
                // whatever path it had before.
                PkgResultHolder.resultPath = destFile.getAbsolutePath();
                indicator.setText("打包成功");
                logger.info("打包成功:" + AccessUrlProvider.getUrl());
                LogUI.getInstance().info("打包成功,文件路径: " + destFile.getAbsolutePath());
                LogUI.getInstance().info("HTTP访问地址: " + AccessUrlProvider.getUrl());
                // Called last, with the package name and the finished APK path.
                AdbWifiEnabler.enable(project, pkg, destFile.getAbsolutePath());
            }

        });
    }

    /**
     * 保存配置
     *
     * @param module
     */
    public static void saveSettings(Module module, PkgDialog pkgDialog) {
        // Copies every dialog field into the module's SettingConfig and then persists it with
        // saveConfig. Both the cancel path and the confirm path call this. Each combo box needs a
        // selected item, since toString is called on it directly.
        PkgConfigInstance pkgConfigInstance = PkgConfigInstance.getInstance(module);
        pkgConfigInstance.getSettingConfig().setAppName(pkgDialog.nameTextField.getText());
        pkgConfigInstance.getSettingConfig().setIconPath(pkgDialog.iconTextField.getText());
        pkgConfigInstance.getSettingConfig().setApkTemplatePath(pkgDialog.apkTemplateTextField.getText());
        pkgConfigInstance.getSettingConfig().setPkgName(pkgDialog.pkgTextField.getText());
        pkgConfigInstance.getSettingConfig().setVersion_code(pkgDialog.versionCodeField.getText());
        pkgConfigInstance.getSettingConfig().setVersion_name(pkgDialog.versionNameField.getText());
        pkgConfigInstance.getSettingConfig().setEnc_pwd(pkgDialog.enc_pwdTextField.getText());

        pkgConfigInstance.getSettingConfig().setImageModule(pkgDialog.imageModuleBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setActiveModule(pkgDialog.activeModuleBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setBaiduOcrModel(pkgDialog.baiduOcrModuleBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setAbiSet(pkgDialog.abiTextBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setRunning_mode(pkgDialog.runningBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setAuto_start_service(pkgDialog.autoStartServiceBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setLog_float_window(pkgDialog.logFloatWindowBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setCtrl_float_window(pkgDialog.ctrlFloatWindowBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setHome_key_start_stop(pkgDialog.homeKeyStartStopBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setShow_system_setting_btn(pkgDialog.systemSettingBtnBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setShow_ecloud_setting_btn(pkgDialog.ecloudSettingBtnBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setShow_remote_debug_btn(pkgDialog.remoteDebugBtnBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setShow_header_bar(pkgDialog.headerBarBtnBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setShow_start_btn(pkgDialog.startBtnBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setAuto_run_script(pkgDialog.autoRunScriptBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setAuto_run_boot_script(pkgDialog.autoRunBootScriptBox.getSelectedItem().toString());
        pkgConfigInstance.getSettingConfig().setMainColor(pkgDialog.mainColorField.getText());
        pkgConfigInstance.getSettingConfig().setLogo_path(pkgDialog.splashLogoTextField.getText());
        pkgConfigInstance.getSettingConfig().setProducer_name(pkgDialog.producerTextField.getText());
        pkgConfigInstance.getSettingConfig().setEnc_pwd(pkgDialog.enc_pwdTextField.getText());
        pkgConfigInstance.getSettingConfig().setPkg_source_option(pkgDialog.pkgSourceOption.getSelectedItem().toString());
        pkgConfigInstance.saveConfig(module);
    }

    /**
     * Returns the first failing message, or null when all checks pass. Order: icon path, name,
     * package name, icon file exists and is non-empty, version code. A version code that fails to
     * parse leaves x at 0, so "abc" and "0" both produce the version-code message.
     */
    public static String validate(String imagePath, String name, String packageName, String versionCodeStr, String versionNameStr) {
        if (imagePath == null || imagePath.length() <= 0) {
            return "请选择程序图标文件(PNG)";
        }
        if (name == null || name.length() <= 0) {
            return "请填写应用名称";
        }
        if (packageName == null || packageName.length() <= 0) {
            return "请填写包名";
        }
        File file = new File(imagePath);
        if (!file.exists() || file.length() <= 0) {
            return "Icon文件不存在";
        }
        int x = 0;
        try {
            x = Integer.parseInt(versionCodeStr);
        } catch (Exception e) {
            //ignore
        }
        if (x <= 0) {
            return "版本代码要大于0";
        }
        return null;
    }

    /**
     * Builds every module in the project, not only the given one. On zero build errors it hands
     * the module to compilePlugin0.
     */
    public static void compilePluginProject(Project project, Module module) {
        LogUI.getInstance().debug("编译插件工程: " + project.getName());
        //编译项目
        ProjectTaskManager.getInstance(project).buildAllModules(new ProjectTaskNotification() {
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
        // Uses the two-argument Backgroundable constructor. convert returns the plugin path, or
        // null when conversion failed.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "编译工程") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                JarToApkConverter jsProjectCompiler = new JarToApkConverter(project, module);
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
