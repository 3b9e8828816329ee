/*
 * Shows the run log tool window, looked up by the same string used as this action's display name,
 * with an empty callback after it opens.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ShowLogAction extends AnAction {
    static String name="EasyClick运行日志";//Action name

    public ShowLogAction() { // 构造方法
        super(name);
    }

    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        // Because the lookup uses the name, renaming the action also changes which tool window is
        // found.
        ToolWindow workToolWindow  = ToolWindowManager.getInstance(project).getToolWindow(name);
        workToolWindow.show(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
