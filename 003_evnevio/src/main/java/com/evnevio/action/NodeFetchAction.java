/*
 * Shows a tool window from an action. It picks the first selected module, or falls back to the
 * shared AnActionUtils.lastModule when nothing is selected. It stores a fresh selection back into
 * that field, then shows the tool window registered under the action's own text, with an empty
 * callback.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

public class NodeFetchAction extends AnAction {

    /**
     * The same string is the action text and the tool window id looked up below, so both must
     * match.
     */
    static String name = "节点抓取";

    public NodeFetchAction() {
        super(name);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        DataContext dataContext = e.getDataContext();
        Module module = AnActionUtils.getFirstSelectedModules(dataContext);
        // With no selection, the module from the last run is reused. A real selection replaces the
        // remembered one.
        if(module == null){
            module = AnActionUtils.lastModule;
        }
        else{
            AnActionUtils.lastModule = module;
        }
        ToolWindowManager.getInstance(project).getToolWindow(name).show(new Runnable() {
            @Override
            public void run() {
            }
        });
    }



}
