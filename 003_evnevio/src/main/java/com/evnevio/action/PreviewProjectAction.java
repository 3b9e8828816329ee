/*
 * Previews the selected module on the connected device. It reuses the compile flow inherited from
 * RunAction, with one change: the build result is sent to the device's preview endpoint instead of
 * the run endpoint. actionPerformed checks for a device, works out the module and turns away
 * plugin modules. It then hands mix or script modules to the inherited compile methods with
 * encryption off. Those methods call back into the overridden doAfter once a file is built.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.EventLogger;
import com.evnevio.util.HttpUtil;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PreviewProjectAction extends RunAction {

    static final String name = "预览工程";

    public PreviewProjectAction() {
        super(name);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        AnActionUtils.updatePresentation(name, e);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        AnActionUtils.saveAll();
        Project project = event.getProject();
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        // With no device connected, nothing is compiled; the user only sees a warning and an event
        // log entry.
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            EventLogger.log("设备连接", "请先连接设备");
            return;
        }
        DataContext dataContext = event.getDataContext();
        Module module = AnActionUtils.getFirstSelectedModules(dataContext);
        // When no module is selected, the module last used by any action sharing AnActionUtils is
        // used instead; a selected module replaces that remembered value.
        if (module == null) {
            module = AnActionUtils.lastModule;
        } else {
            AnActionUtils.lastModule = module;
        }
        boolean isPluginProject = AnActionUtils.isPluginModule(module);
        if (isPluginProject) {
            Messages.showErrorDialog("当前是插件工程无法预览", "错误");
            return;
        }
        // Mix modules are checked before script modules, so a module matching both is compiled as
        // a mix project.
        if (AnActionUtils.isMixModule(module)) {
            compileMixProject(project, module, false);
            return;
        }
        if (AnActionUtils.isScriptModule(module)) {
            compileScriptProject(project, module, false);
            return;
        }
        // Reached only when the module is neither a mix nor a script project.
        EventLogger.log("项目选择", "请选择项目");
    }

    @Override
    public void doAfter(Project project, Module module, String filePath) {
        // Remote-debug devices are sent a preview command through RemoteDebugServe, so no port
        // forwarding or upload happens for them.
        if (ConnectionHolder.device.isRemoteDebug()) {
            previewForRemoteDebug(filePath);
            return;
        }
        if (!LogWebSocket.getInstance(project).isConnected()) {
            LogWebSocket.getInstance(project).connect();
        }
        // Maps the device's port to the same local port number before the HTTP upload to the
        // preview URL.
        AdbCommands.forwardPort(ConnectionHolder.device.adbSerial, ConnectionHolder.device.port, ConnectionHolder.device.port);
        //使用http请求预览
        String url = ConnectionHolder.device.getPreviewUrl();
        HttpUtil.UploadResult resp = HttpUtil.upload(url, new File(filePath), null);
        // A null result means the device could not be reached at all, while a non-success result
        // carries the device's message.
        if (resp == null) {
            LogUI.getInstance().log("预览失败,无法请求到设备");
        } else {
            if (resp.isSuccess()) {
                LogUI.getInstance().log("预览成功");
            } else {
                LogUI.getInstance().log("预览失败:" + resp.message);
            }
        }
    }

    private void previewForRemoteDebug(String file) {
        RemoteDebugServe.getInstance().sendPreviewAction();
    }
}
