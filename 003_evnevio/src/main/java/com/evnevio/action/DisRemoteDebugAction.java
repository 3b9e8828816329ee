package com.evnevio.action;

import com.evnevio.remote.RemoteDebugServe;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @描述: 断开远程调试连接
 */
public class DisRemoteDebugAction extends AnAction {
    private static Logger logger = LoggerFactory.getLogger(DisRemoteDebugAction.class);

    @Override
    public void actionPerformed(AnActionEvent e) {
        // Only sends the disconnect request; ConnectionHolder.device is not changed here.
        RemoteDebugServe.getInstance().sendDisconnectAction();
    }

}
