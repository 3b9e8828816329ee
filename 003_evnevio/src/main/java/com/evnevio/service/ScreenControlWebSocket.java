/*
 * Declares the screen-control connection: connect reports its outcome through a callback, and
 * text, binary or control messages are then sent over it. getInstance ignores the project argument
 * and returns the single shared ScreenControlWebSocketImpl.
 */
package com.evnevio.service;

import com.evnevio.screen.model.ControlMessage;
import com.evnevio.service.impl.ScreenControlWebSocketImpl;
import com.intellij.openapi.project.Project;

public interface ScreenControlWebSocket {


   public static ScreenControlWebSocket getInstance(Project project){
        return ScreenControlWebSocketImpl.getInstance();
    }

    /***
     *
     * 是否已经连接
     */
    public boolean isConnected();

    /***
     *
     * 关闭链接
     */
    public void close();

    /***
     *
     * 连接
     */
    public void connect(ConnectionWebSocketCallback connectionWebSocketCallback);

    /***
     *
     * 发送文本消息
     */
    public void send(String text);

    /***
     *
     * 发送二进制数据
     */
    public void send(byte[] data);



    /***
     *
     * 发送控制消息
     */
    public void sendControlMessage(ControlMessage controlMessage);


    /**
     * Receives the result of a connect; both methods are given the URL that was tried.
     */
    public interface ConnectionWebSocketCallback {
       public void onConnectSuccess(String url);

        public void onConnectFail(String url);
    }
}
