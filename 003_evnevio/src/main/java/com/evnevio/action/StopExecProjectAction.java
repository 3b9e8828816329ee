/*
 * Stops the script running on the connected device. With no device it logs an error and a warning
 * and returns. Otherwise a background task either sends a stop through the remote debug server or
 * calls the device's server URL over HTTP, and reports the outcome in the log panel.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.util.HttpUtil;
import com.evnevio.util.EventLogger;
import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

public class StopExecProjectAction extends AnAction {
    public StopExecProjectAction() { // 构造方法
        super("停止运行");
    }
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        String projectName = event.getProject().getName();
        // Checked on the calling thread, so the background task starts only when a device is
        // connected.
        if(ConnectionHolder.device==null){
            LogUI.getInstance().error("无设备连接，请先连接设备");
            EventLogger.logWarning("设备连接","请先连接设备");
            return;
        }

        // The stop request runs as a background task so the network call stays off the UI thread.
        ProgressManager.getInstance().run(new Task.Backgroundable(project, "开始停止") {
            @Override
            public void run(ProgressIndicator indicator) {
                    if (ConnectionHolder.device.isRemoteDebug()) {
                        RemoteDebugServe.getInstance().sendStopAction();

                    } else {
                        String url = ConnectionHolder.device.getServerUrl();
                        String resp = HttpUtil.get(url);
                        // Any non-blank response counts as success; a null or whitespace-only body
                        // is reported as a failure to reach the device.
                        if (resp != null && resp.trim().length() > 0) {
                            LogUI.getInstance().info("停止运行成功");
                        } else {
                            LogUI.getInstance().info("停止失败,无法请求到设备");
                        }
                    }
            }
        });
    }
}
