package com.evnevio.remote;

import com.evnevio.service.LogWebSocket;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugSocket implements WebSocketListener {
    private static Logger logger = LoggerFactory.getLogger(DebugSocket.class);
    private Session session;



    /**
     * Binary frames are ignored; only text frames carry messages.
     */
    public void onWebSocketBinary(byte[] payload, int offset, int len) {

    }

    public void onWebSocketText(String message) {
        // Every text frame goes to the single shared processor.
        RemoteDebugServe.getInstance().messageProcessor.process(message);
    }

    public void onWebSocketClose(int statusCode, String reason) {
        logger.info("onWebSocketClose {} {}",statusCode,reason);
        // A socket that a newer connection has replaced leaves that session and its device alone.
        if (RemoteDebugServe.getInstance().session != session) {
            return;
        }
        // The processor logs the closed device before the session and the device are dropped.
        RemoteDebugServe.getInstance().messageProcessor.onWebSocketClose();
        RemoteDebugServe.getInstance().removeSession();
    }

    /**
     * A new connection replaces the stored session and closes the log socket.
     */
    public void onWebSocketConnect(Session session) {
        logger.info("onWebSocketConnect {} ",session);
        //连接上设置会话
        this.session = session;
        RemoteDebugServe.getInstance().setSession(session);
        //关闭日志
        LogWebSocket.getInstance(null).close();
    }

    /**
     * Only logged here; cleanup happens in onWebSocketClose.
     */
    public void onWebSocketError(Throwable throwable) {
            logger.info("onWebSocketError ",throwable);
    }
}
