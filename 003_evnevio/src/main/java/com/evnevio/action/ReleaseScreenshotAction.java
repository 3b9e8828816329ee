/*
 * Asks the connected device to release its screenshot permission, and does so on a background
 * task. Without a device it only warns and returns. Remote-debug devices get the request through
 * RemoteDebugServe. Other devices get an adb port forward, then an HTTP GET to the release URL,
 * and the outcome is written to LogUI.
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

public class ReleaseScreenshotAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().warn("无设备连接，请先连接设备");
            EventLogger.log("设备连接", "请先连接设备");
            return;
        }
        // Runs off the UI thread because the HTTP request below may block for up to 20 seconds.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始释放") {
            @Override
            public void run(ProgressIndicator progressIndicator) {
                LogUI.getInstance().log("正在释放截图权限...");
                // For remote-debug devices the task ends after handing off the request, and no
                // result is logged here.
                if (ConnectionHolder.device.isRemoteDebug()) {
                    //远程调试 释放截图权限
                    RemoteDebugServe.getInstance().releaseScreenshotAction();
                    return;
                }
                AdbCommands.forwardPort(ConnectionHolder.device.adbSerial, ConnectionHolder.device.port, ConnectionHolder.device.port);
                String url = ConnectionHolder.device.getReleaseScreenshotUrl();
                // Waits up to 20000 ms; a null reply means the device gave no answer.
                String reply = HttpUtil.get(url, 20000);
                if (reply == null) {
                    LogUI.getInstance().log("释放截图权限失败,无法请求到设备");
                } else {
                    // Success is only the exact text "ok" in any letter case; any other reply body
                    // is logged as the failure reason.
                    if ("ok".equalsIgnoreCase(reply)) {
                        LogUI.getInstance().log("释放截图权限成功");
                    } else {
                        LogUI.getInstance().log("释放截图权限失败:" + reply);
                    }
                }
            }
        });
    }
}
