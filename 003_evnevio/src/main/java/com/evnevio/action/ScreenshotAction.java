/*
 * Brings up the tool window registered under the same string as this action's name, so name serves
 * both as the action text and as the tool window id.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ScreenshotAction extends AnAction {
    static String name="屏幕映射";

    public ScreenshotAction() { // 构造方法
        super(name);
    }

    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        ToolWindow workToolWindow  = ToolWindowManager.getInstance(project).getToolWindow(name);
        // The show callback is empty, so nothing runs after the window appears.
        workToolWindow.show(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


}
