/*
 * Forgets the current device by logging its model and address and then clearing the shared
 * ConnectionHolder.device field. When no device is set, it only logs a debug note.
 */
package com.evnevio.action;

import com.evnevio.ConnectionHolder;
import com.evnevio.screen.LogUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @描述: 取消设备连接
 */
public class DisconnectDeviceAction extends AnAction {
    private static Logger logger = LoggerFactory.getLogger(DisconnectDeviceAction.class);

    public DisconnectDeviceAction() {
        super("断开设备连接");
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        if (ConnectionHolder.device == null) {
            LogUI.getInstance().debug("当前无设备连接，无需断开");
            return;
        }
        LogUI.getInstance().debug("已断开连接: " + ConnectionHolder.device.model + "  " + ConnectionHolder.device.address);
        // Only the shared reference is cleared here and nothing is sent to the device. Code that
        // reads ConnectionHolder.device afterwards sees null.
        ConnectionHolder.device = null;
    }

}
