/*
 * Exposes open, close and status checks for the device log connection; getInstance ignores the
 * project and returns the one shared LogWebSocketImpl.
 */
package com.evnevio.service;

import com.evnevio.service.impl.LogWebSocketImpl;
import com.intellij.openapi.project.Project;

public interface LogWebSocket {


   public static LogWebSocket getInstance(Project project){
        return LogWebSocketImpl.getInstance();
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
    public void connect();

}
