/*
 * Shows a fixed information dialog with tool and SDK version text and contact details whenever the
 * action runs.
 */
package com.evnevio.action;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.Messages;

public class AboutUsAction extends AnAction {

    @Override
    public void actionPerformed(AnActionEvent e) {
        Messages.showInfoMessage("当前开发工具版本: 5.15.5\n" +
                "当前JS SDK版本: 5.15.5\n" +
                "联系我们：QQ群:123456789 \n" +
                "网址: http://www.autotool.example ","关于我们");
    }
}
