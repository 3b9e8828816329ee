package com.welririx.abtest.js.wrapper.ws;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.ByteString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A script's websocket: a server that refuses the upgrade with a long reason, and one that closes the socket. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketImplTest {

    @Test
    public void failureWithLongMessageClosesWithoutThrowing() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    while (!in.readLine().isEmpty()) {
                        // the upgrade request's headers
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 403 The device has not been allowed to open a websocket to this server,"
                            + " ask the administrator to add it to the list of allowed devices\r\n"
                            + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            serverThread.start();

            AtomicReference<Throwable> uncaught = new AtomicReference<>();
            Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
            try {
                OkHttpClient client = new OkHttpClient();
                WebSocketImpl ws = new WebSocketImpl(client,
                        new Request.Builder().url("ws://127.0.0.1:" + server.getLocalPort() + "/ws").build());
                CountDownLatch failed = new CountDownLatch(1);
                AtomicReference<Thread> callbackThread = new AtomicReference<>();
                ws.setCallbackOnError((socket, error) -> {
                    callbackThread.set(Thread.currentThread());
                    failed.countDown();
                });
                ws.connect();

                assertTrue(failed.await(10, TimeUnit.SECONDS));
                // the callback's thread ends once the pool shuts down, after any exception it threw
                client.dispatcher().executorService().shutdown();
                callbackThread.get().join(10000);
                assertNull(uncaught.get());
                assertTrue(ws.isClosed());
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(old);
            }
        }
    }

    @Test
    public void serverCloseEndsTheSocket() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread serverThread = new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String key = null;
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                    }
                    String accept = ByteString.encodeUtf8(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").sha1().base64();
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    // a close frame with code 1000, then the socket stays open for the client's answer
                    out.write(new byte[]{(byte) 0x88, 2, 0x03, (byte) 0xE8});
                    out.flush();
                    while (s.getInputStream().read() != -1) {
                        // the client's close frame
                    }
                } catch (Exception ignored) {
                }
            });
            serverThread.start();

            WebSocketImpl ws = new WebSocketImpl(new OkHttpClient(),
                    new Request.Builder().url("ws://127.0.0.1:" + server.getLocalPort() + "/ws").build());
            CountDownLatch closed = new CountDownLatch(1);
            AtomicReference<Integer> code = new AtomicReference<>();
            ws.setCallbackOnClose((socket, c, reason) -> {
                code.set(c);
                closed.countDown();
            });
            ws.connect();

            assertTrue(closed.await(10, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(1000), code.get());
            assertTrue(ws.isClosed());
        }
    }
}
