/*
 * Manages one log connection to the device held in ConnectionHolder and replaces any earlier
 * connection on each connect. connect blocks the calling thread and reports progress and outcome
 * to LogUI instead of returning a result.
 */
package com.evnevio.service.impl;

import com.evnevio.ConnectionHolder;
import com.evnevio.screen.LogUI;
import com.evnevio.service.LogWebSocket;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class LogWebSocketImpl implements LogWebSocket {
    private LogMyWebSocketClient myWebSocketClient;


    /**
     * Lazily created shared instance handed out by getInstance.
     */
    static LogWebSocket logWebSocket = null;
    public static LogWebSocket getInstance() {
        if (logWebSocket == null) {
            logWebSocket = new LogWebSocketImpl();
        }
        return logWebSocket;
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
        System.out.println("close log websocket :"+myWebSocketClient);
        if (myWebSocketClient != null) {
            myWebSocketClient.close();
        }
    }

    @Override
    public void connect() {
        // Closing first means a repeated connect drops the previous client before a new one is
        // made.
        close();
        // With no device chosen, the old connection is closed and nothing new is opened.
        if(ConnectionHolder.device==null){
            return;
        }
        String url = ConnectionHolder.device.getLogWebSocketUrl();
        System.out.println("LogWebSocket ----connect: " + url);
        LogUI.getInstance().info("开始连接日志服务...");
        try {
            myWebSocketClient = new LogMyWebSocketClient(url);
            try {
                // Waits up to 10 seconds for the handshake. Only this result decides success or
                // failure; the 2-second sleep after it just delays the state printout.
                boolean blockSuccess = myWebSocketClient.connectBlocking(10, TimeUnit.SECONDS);
                Thread.sleep(2000);
                System.out.println("myWebSocketClient " + myWebSocketClient.getReadyState());
                if(blockSuccess){
                    LogUI.getInstance().info("日志服务连接成功");
                }else{
                    LogUI.getInstance().error("日志服务连接失败");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUI.getInstance().error("日志服务连接失败",e);
            }
        }catch (URISyntaxException e) {
            e.printStackTrace();
            LogUI.getInstance().error("日志服务连接错误",e);
        }

    }


}
