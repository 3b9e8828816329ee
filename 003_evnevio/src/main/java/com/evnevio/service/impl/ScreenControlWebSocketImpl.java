/*
 * Holds the single screen-control connection and its send operations, and skips each send until a
 * client exists. connect closes the old client and opens a new one for ConnectionHolder.device. It
 * blocks up to 20 seconds plus a 5-second recheck, then reports through LogUI and the optional
 * callback.
 */
package com.evnevio.service.impl;

import com.alibaba.fastjson.JSON;
import com.evnevio.ConnectionHolder;
import com.evnevio.screen.LogUI;
import com.evnevio.screen.model.ControlMessage;
import com.evnevio.service.ScreenControlWebSocket;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import org.java_websocket.enums.ReadyState;

public class ScreenControlWebSocketImpl implements ScreenControlWebSocket {
    private ScreenControlWebSocketClient myWebSocketClient;

    static ScreenControlWebSocket instance = null;

    public static ScreenControlWebSocket getInstance() {
        if (instance == null) {
            instance = new ScreenControlWebSocketImpl();
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ScreenControlWebSocketImpl() {
    }


    @Override
    public boolean isConnected() {
        if (myWebSocketClient != null) {
            return myWebSocketClient.isOpen();
        } else {
            return false;
        }

    }

    @Override
    public void close() {
        if (myWebSocketClient != null) {
            myWebSocketClient.close();
        }
    }




    @Override
    public void send(byte[] data) {
        // Only a null client is guarded; whether the client is still open is not checked here.
        if (myWebSocketClient != null) {
            myWebSocketClient.send(data);
        }
    }

    @Override
    public void sendControlMessage(ControlMessage controlMessage) {
        if(controlMessage==null){
            return;
        }
        if (myWebSocketClient != null) {
            // Control messages travel as JSON text frames, the same channel that send(String)
            // uses.
            myWebSocketClient.send(JSON.toJSONString(controlMessage));
        }
    }

    @Override
    public void send(String text) {
        if (myWebSocketClient != null) {
            myWebSocketClient.send(text);
        }
    }

    @Override
    public void connect(ConnectionWebSocketCallback connectionWebSocketCallback) {
        close();
        // Requires ConnectionHolder.device to be set; it is used here without a null check.
        String url = ConnectionHolder.device.getScreenWebSocketUrl();
        try {
            myWebSocketClient = new ScreenControlWebSocketClient(url);
            try {
                // A true result means the handshake finished within 20 seconds, so success is
                // logged and the callback told at once.
                boolean blockSuccess = myWebSocketClient.connectBlocking(20000, TimeUnit.MILLISECONDS);
                if (blockSuccess) {
                    LogUI.getInstance().info("屏幕服务连接成功");
                    if (connectionWebSocketCallback != null) {
                        connectionWebSocketCallback.onConnectSuccess(url);
                    }
                    return;
                }

                // fall back to checking the state again after a delay
                Thread.sleep(5000);
                // After a false result, the socket gets 5 more seconds. If it opened late, this
                // counts as success, otherwise as failure, so a failing connect takes about 25
                // seconds in all.
                if (!myWebSocketClient.getReadyState().equals(ReadyState.OPEN)) {
                    LogUI.getInstance().error("屏幕服务连接失败");
                    if (connectionWebSocketCallback != null) {
                        connectionWebSocketCallback.onConnectFail(url);
                    }
                    return;
                }

                LogUI.getInstance().info("屏幕服务连接成功");
                if (connectionWebSocketCallback != null) {
                    connectionWebSocketCallback.onConnectSuccess(url);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUI.getInstance().error("屏幕服务连接失败", e);

            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUI.getInstance().error("屏幕连接错误", e);

        }
    }


}
