/*
 * Asks the connected device to rebuild its screenshot permission, and does so on a background
 * task. The user is warned that the phone may show a screen-recording consent prompt. Remote-debug
 * devices get the request through RemoteDebugServe. Other devices get an adb port forward, then an
 * HTTP GET to the retry URL, and the reply is logged.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.EventLogger;
import com.evnevio.util.HttpUtil;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

public class RetryScreenshotAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        // With no device connected, the task is never started.
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            EventLogger.log("设备连接", "请先连接设备");
            return;
        }
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始重建") {
            @Override
            public void run(ProgressIndicator progressIndicator) {
                LogUI.getInstance().log("正在重建截图权限...");
                LogUI.getInstance().log("如果手机出现录屏授权，请点击同意...");
                // For remote-debug devices the task ends after handing off the request, and no
                // result is logged.
                if (ConnectionHolder.device.isRemoteDebug()) {
                    //远程调试 重新申请截图权限
                    RemoteDebugServe.getInstance().retryScreenshotAction();
                    return;
                }
                // Maps the device port to the same local port number so the HTTP request below can
                // reach it.
                AdbCommands.forwardPort(ConnectionHolder.device.adbSerial, ConnectionHolder.device.port, ConnectionHolder.device.port);
                //使用http请求重建
                String url = ConnectionHolder.device.getRetryScreenshotUrl();
                // Allows up to 20000 ms; the wait may include the user answering the consent
                // prompt on the phone.
                String reply = HttpUtil.get(url, 20000);
                if (reply == null) {
                    LogUI.getInstance().log("重建截图权限失败,无法请求到设备");
                } else {
                    // Only the reply "ok" in any letter case counts as success, and other text is
                    // shown as the failure reason.
                    if ("ok".equalsIgnoreCase(reply)) {
                        LogUI.getInstance().log("重建截图权限成功");
                    } else {
                        LogUI.getInstance().log("重建截图权限失败:" + reply);
                    }
                }
            }
        });
    }
}
