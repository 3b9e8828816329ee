/*
 * Menu action labelled by its static name; when triggered it only calls AdbWifiEnabler.open().
 */
package com.evnevio.action;

import com.evnevio.util.AdbWifiEnabler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * 扫码 安装apk
 */
public class QrcodeAction extends AnAction {
    static String name = "扫码安装Apk";

    public QrcodeAction() {
        super(name);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        AdbWifiEnabler.open();
    }
}
