/*
 * Startup action for a local server. When triggered, it runs a modal, cancellable progress task.
 * The task starts the shared AccessUrlProvider instance and then passes a loopback URL, built from
 * that instance's port, to Browser.open.
 */
package com.evnevio.action;

import com.evnevio.compiler.server.AccessUrlProvider;
import com.evnevio.util.Browser;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

public class DocDemoAction extends AnAction {
    /**
     * Static so the constructor can pass it to super as the action's display text.
     */
    static String name = "文档实例";

    public DocDemoAction() {
        super(name);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        ProgressManager.getInstance().run(new Task.Modal(project, "启动服务", true) {
            @Override
            public void run(ProgressIndicator indicator) {
                indicator.setText("正在启动服务...");
                AccessUrlProvider jettyServer = AccessUrlProvider.getInstance();
                // The port is read only after start returns, so the URL is built from the started
                // instance.
                jettyServer.start();
                // 浏览器打开
                Browser.open("http://127.0.0.1:" + jettyServer.getPort());
            }
        });
    }
}
