/*
 * Starts the local remote-debug HTTP server on a port the user chooses. The port dialog offers the
 * current RemoteDebugServe port as its default. An accepted port is stored on that shared static
 * field before a modal, cancellable task restarts the server. The task closes any running server,
 * waits two seconds, starts the server and points its base directory at the project's build
 * folder. Failures are logged and reported in a dialog.
 */
package com.evnevio.action;

import com.evnevio.remote.RemoteDebugServe;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.File;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDebugAction extends AnAction {

    private static Logger logger = LoggerFactory.getLogger(RemoteDebugAction.class);

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();

        // Returns null if the dialog is cancelled, and the default text is the port currently
        // stored on RemoteDebugServe.
        String portText = Messages.showInputDialog(
                "用于一个端口号，用于开启本地服务",
                "请输入端口号",
                Messages.getInformationIcon(),
                RemoteDebugServe.remoteHttpPort + "",
                null);
        // Both a cancelled dialog and an empty entry end up in the error dialog at the bottom.
        if (portText != null && portText.length() > 0) {
            int port = 0;
            try {
                port = Integer.parseInt(portText);
            } catch (Exception e1) {

            }
            // Text that does not parse leaves port at 0, so it is rejected here along with every
            // port up to 1024 and above 65535.
            if (port <= 1024 || port > 65535) {
                Messages.showErrorDialog("请输入开启本地服务的端口号，并且值要大于1024，小于65536", "错误");
                return;
            }
            // Stored before the task starts, so the port stays changed even if starting the server
            // fails.
            RemoteDebugServe.remoteHttpPort = port;
            ProgressManager.getInstance().run(new Task.Modal(project, "正在开启", true) {
                @Override
                public void run(ProgressIndicator progressIndicator) {
                    LogUI.getInstance().log("正在开启远程调试服务...");
                    try {
                        // Any running server is closed first, and the new one starts two seconds
                        // later.
                        RemoteDebugServe.getInstance().close();
                        Thread.sleep(2000);
                        RemoteDebugServe.getInstance().startHttp();
                        // Serves from the "build" folder under the project base path, for example
                        // <basePath>/build.
                        RemoteDebugServe.getInstance().setBaseDir(new File(project.getBasePath(), "build").getAbsolutePath());
                        LogUI.getInstance().log("开启远程调试成功，本机端口: " + RemoteDebugServe.remoteHttpPort);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        logger.info("开始远程调试服务失败", exception);
                        LogUI.getInstance().log("开始远程调试服务失败", exception);
                        // Dialogs open on the UI thread, not on the task's.
                        SwingUtilities.invokeLater(() -> Messages.showInfoMessage("开始远程调试服务失败", "失败"));
                    }
                }
            });
        } else {
            Messages.showErrorDialog("请输入开启本地服务的端口", "错误");
        }
    }
}
