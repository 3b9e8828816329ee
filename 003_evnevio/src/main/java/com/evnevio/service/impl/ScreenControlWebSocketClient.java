/*
 * Connects to the device's screen service. Binary frames go to ScreenMapToolWindow as screen data,
 * text frames of type "info" update the shared RemoteConfig, and a close is reported to LogUI and
 * the tool window. Each call to the tool window is skipped when its instance is null.
 */
package com.evnevio.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnevio.screen.LogUI;
import com.evnevio.screen.model.RemoteConfig;
import com.evnevio.screen.mapping.ScreenMapToolWindow;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/****
 *
 * 屏幕控制WebSocket Client
 */
public class ScreenControlWebSocketClient extends WebSocketClient {

    public ScreenControlWebSocketClient(String url) throws URISyntaxException {
        super(new URI(url));
        this.setTcpNoDelay(true);
    }


    public void onOpen(ServerHandshake handshake) {
    }

    /**
     * Shared by all clients; it is created on the first "info" message and overwritten, not reset,
     * by later ones.
     */
    public static RemoteConfig remoteConfig = null;


    public void onMessage(String message) {
        if(message==null){
            return;
        }
        try {
            System.out.println("ScreenControlWebSocketClient onMessage "+message);
            JSONObject jsonObject = JSON.parseObject(message);
            if(jsonObject!=null && "info".equals(jsonObject.getString("type"))){

               if(remoteConfig==null){
                   remoteConfig = new RemoteConfig();
               }
                // getIntValue yields 0 when a key is missing, so an info message without quality
                // or scale sets that field to 0.
                remoteConfig.quality = jsonObject.getIntValue("quality");
                remoteConfig.scale = jsonObject.getIntValue("scale");

            }
        }catch (Exception e){
           e.printStackTrace();
        }

    }




    public void onClose(int code, String reason, boolean remote) {
        System.out.println("ScreenControlWebSocketClient 关闭...paramInt " + code + " paramString " + reason + " paramBoolean " + remote);
        LogUI.getInstance().error("屏幕服务连接已断开");
        // Runs on any close, whether the server or this side closed it, including the close done
        // by ScreenControlWebSocketImpl.connect before it reconnects.
        if(ScreenMapToolWindow.getInstance()!=null){
            ScreenMapToolWindow.getInstance().onDisconnected();
        }
    }

    public void onMessage(ByteBuffer bytes) {
         byte[] data  = bytes.array();
        if(ScreenMapToolWindow.getInstance()!=null){
            ScreenMapToolWindow.getInstance().onScreenData(data);
        }
    }

    public void onError(Exception ex) {
        ex.printStackTrace();
        System.out.println("异常" + ex);
    }
}
