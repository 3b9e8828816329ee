/*
 * Wraps an OkHttp WebSocket for callers who register optional callbacks. connect() opens the
 * socket with this object as its listener. OkHttp then calls the on* methods, which log where
 * shown and forward to whichever callback is set. mClosed is volatile, so flag changes made on
 * OkHttp's threads are visible to callers. connect() must run before close(), sendText or
 * sendBinary, because those use mWebSocket directly.
 */
package com.welririx.abtest.js.wrapper.ws;

import android.util.Log;

import com.welririx.easyclick.StringDecryptor;

import app.util.EventReporter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketImpl extends WebSocketListener {
    private static final String LOG_TAG = StringDecryptor.decrypt("");
    private CallbackOnBinary callbackOnBinary;
    private CallbackOnClose callbackOnClose;
    private CallbackOnError callbackOnError;
    private CallbackOnOpen callbackOnOpen;
    private CallbackOnText callbackOnText;
    private volatile boolean mClosed = false;
    OkHttpClient client;
    Request request;
    private WebSocket mWebSocket;

    public WebSocketImpl(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Failure close: returns early if the wrapper is already closed, then sends code 1011
     * (internal error) with the throwable's message appended to a prefix.
     */
    private void close(Throwable e) {
        if (mClosed) return;
        mClosed = true;
        String reason = StringDecryptor.decrypt("") + e.getMessage();
        // RFC 6455 caps a close reason at 123 UTF-8 bytes. The loop counts bytes, not chars: a
        // 120-byte ASCII prefix plus two 3-byte chars (126 bytes) loses one char and stops at 123.
        while (ByteString.encodeUtf8(reason).size() > 123) {
            reason = reason.substring(0, reason.length() - 1);
        }
        mWebSocket.close(1011, reason);
    }

    /**
     * Normal closure with code 1000. mClosed is set first, so isConnected reports false at once.
     */
    public void close() {
        mClosed = true;
        mWebSocket.close(1000, StringDecryptor.decrypt(""));
    }

    public void connect() {
        mWebSocket = this.client.newWebSocket(this.request, this);
    }

    public boolean isClosed() {
        return mClosed;
    }

    public boolean isConnected() {
        // Already true between connect() and onOpen, while the handshake may still be in progress.
        return !mClosed && mWebSocket != null;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        String msg = StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + reason;
        Log.d(LOG_TAG, msg);
        EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
        if (callbackOnClose != null) callbackOnClose.onClose(webSocket, code, reason);
        // After the callback runs, this marks the wrapper closed for isClosed and isConnected.
        close();
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close request with a normal 1000 close of our own.
        close();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        String msg = StringDecryptor.decrypt("") + response + StringDecryptor.decrypt("") + t;
        Log.d(LOG_TAG, msg);
        EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
        // The error callback gets only the throwable's message. If no response was received, the
        // logged text shows null for it. close(t) then ends the socket with 1011.
        if (callbackOnError != null) callbackOnError.onError(webSocket, t.getMessage());
        close(t);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (callbackOnText != null) callbackOnText.onText(webSocket, text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (callbackOnBinary != null) callbackOnBinary.onBinary(webSocket, bytes);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Clears the flag that an earlier close set, so a successful handshake reports the wrapper
        // as open.
        mClosed = false;
        if (callbackOnOpen != null)
            callbackOnOpen.onOpen(webSocket, response.code(), response.message());
    }

    /**
     * Returns OkHttp's enqueue result, which is false once the socket is closing or its outgoing
     * buffer is full.
     */
    public boolean sendBinary(ByteString bytes) {
        return mWebSocket.send(bytes);
    }

    public boolean sendText(String text) {
        return mWebSocket.send(text);
    }

    public void setCallbackOnBinary(CallbackOnBinary callbackOnBinary) {
        this.callbackOnBinary = callbackOnBinary;
    }

    public void setCallbackOnClose(CallbackOnClose callbackOnClose) {
        this.callbackOnClose = callbackOnClose;
    }

    public void setCallbackOnError(CallbackOnError callbackOnError) {
        this.callbackOnError = callbackOnError;
    }

    public void setCallbackOnOpen(CallbackOnOpen callbackOnOpen) {
        this.callbackOnOpen = callbackOnOpen;
    }

    public void setCallbackOnText(CallbackOnText callbackOnText) {
        this.callbackOnText = callbackOnText;
    }

    public interface CallbackOnBinary {
        void onBinary(WebSocket webSocket, ByteString bytes);
    }

    public interface CallbackOnClose {
        void onClose(WebSocket webSocket, int code, String reason);
    }

    public interface CallbackOnError {
        void onError(WebSocket webSocket, String error);
    }

    public interface CallbackOnOpen {
        void onOpen(WebSocket webSocket, int code, String message);
    }

    public interface CallbackOnText {
        void onText(WebSocket webSocket, String text);
    }

    /**
     * Pairs a payload with the given md5 string and the wall-clock time in milliseconds at which
     * the object was constructed.
     */
    public static class Bytes {
        public final ByteString byteString;
        public final String md5;
        public final long timestamp;

        public Bytes(String md5, ByteString byteString) {
            this.md5 = md5;
            this.byteString = byteString;
            this.timestamp = System.currentTimeMillis();
        }

    }
}
