/*
 * Opens the tool window whose id equals this action's name. Before that it records the module
 * selected in the event's data context into AnActionUtils.lastModule, and falls back to the stored
 * module when nothing is selected.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

public class ScreenMapFetchAction extends AnAction {
    static String name="同屏映射";//Action name

    public ScreenMapFetchAction() { // 构造方法
        super(name);
    }

    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        DataContext dataContext = event.getDataContext();
        // When no module is selected, the remembered module is used instead; a non-null selection
        // overwrites the remembered one.
        Module module = AnActionUtils.getFirstSelectedModules(dataContext);
        if(null==module){
            module=AnActionUtils.lastModule;
        }else{
            AnActionUtils.lastModule=module;
        }

        ToolWindow workToolWindow  = ToolWindowManager.getInstance(project).getToolWindow(name);
        workToolWindow.show(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
