/*
 * Receives log lines from a remote device over a WebSocket and writes them to LogUI, choosing the
 * level from a JSON tag. Only text frames carry logs; open events, binary frames and errors never
 * reach LogUI.
 */
package com.evnevio.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnevio.screen.LogUI;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/****
 *
 * 日志WebSocket Client
 */
public class LogMyWebSocketClient extends WebSocketClient {

    public LogMyWebSocketClient(String url) throws URISyntaxException {
        super(new URI(url));
        // Disables Nagle's algorithm so small frames are not held back for batching.
        this.setTcpNoDelay(true);
    }


    public void onOpen(ServerHandshake handshake) {
    }

    public void onMessage(String message) {
        parseLog(message);

    }


    /**
     * A message such as {"tag":"w","msg":"low memory"} becomes a warning. Tags i, w, d and e map
     * to info, warn, debug and error, and any other or missing tag falls back to debug. Text that
     * parses to null is logged raw at debug. Any parse exception is swallowed, so that line
     * produces no output.
     */
    public static void parseLog(String message){
        try {
            JSONObject jsonObject = JSON.parseObject(message);
            if(jsonObject!=null){
                String tag = jsonObject.getString("tag");
                String msg = jsonObject.getString("msg");
                if("i".equals(tag)){
                    LogUI.getInstance().info("【远程设备】"+msg);
                }else if("w".equals(tag)){
                    LogUI.getInstance().warn("【远程设备】"+msg);
                }else if("d".equals(tag)){
                    LogUI.getInstance().debug("【远程设备】"+msg);
                }else if("e".equals(tag)){
                    LogUI.getInstance().error("【远程设备】"+msg);
                }else {
                    LogUI.getInstance().debug("【远程设备】"+msg);
                }
            }else{
                LogUI.getInstance().debug("【远程设备】"+message);
            }
        }catch (Exception e){
        }
    }

    public void onClose(int code, String reason, boolean remote) {
        System.out.println("关闭...paramInt " + code + " paramString " + reason + " paramBoolean " + remote);
    }

    public void onMessage(ByteBuffer bytes) {
    }

    public void onError(Exception ex) {
        ex.printStackTrace();
        System.out.println("异常" + ex);
    }
}
