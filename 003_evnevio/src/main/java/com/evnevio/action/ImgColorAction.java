/*
 * Its only step passes the event's project, which can be null, to NodeFetchShotPanel.showPanel.
 */
package com.evnevio.action;

import com.evnevio.screen.node.NodeFetchShotPanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class ImgColorAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        NodeFetchShotPanel.showPanel(e.getProject());
    }

}
