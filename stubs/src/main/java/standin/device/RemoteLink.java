// Part of the device stand-in (stands in for the device app's remote-debug mode; see DeviceMain): connects
// to the plug-in's remote-debug websocket (ws://127.0.0.1:<port>/report), says who it is, answers each action
// of the plug-in from what the device holds, and sends its log lines on the same socket.
package standin.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

final class RemoteLink implements WebSocket.Listener {
    private final Device device;
    private final URI uri;
    private final String http;
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private final StringBuilder partial = new StringBuilder();
    private final CountDownLatch closed = new CountDownLatch(1);
    private final Consumer<String> sink = this::send;
    private WebSocket socket;

    RemoteLink(Device device, String url) {
        this.device = device;
        this.uri = URI.create(url);
        this.http = "http://" + uri.getHost() + ":" + uri.getPort();
    }

    void connect() {
        socket = client.newWebSocketBuilder().buildAsync(uri, this).join();
        JsonObject data = new JsonObject();
        data.addProperty("model", device.model);
        data.addProperty("brand", device.brand);
        data.addProperty("serialNo", device.serial);
        JsonObject hello = new JsonObject();
        hello.addProperty("action", "connect");
        hello.add("data", data);
        send(hello.toString());
        device.addLogSink(sink);
        device.log("i", "已连接远程调试 " + uri);
    }

    boolean awaitClose(long ms) throws InterruptedException {
        return closed.await(ms, TimeUnit.MILLISECONDS);
    }

    void close() {
        device.removeLogSink(sink);
        if (socket != null && !socket.isOutputClosed()) {
            socket.sendClose(WebSocket.NORMAL_CLOSURE, "bye").join();
        }
        closed.countDown();
    }

    private synchronized void send(String text) {
        if (socket == null || socket.isOutputClosed()) {
            throw new IllegalStateException("closed");
        }
        socket.sendText(text, true).join();
    }

    @Override
    public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
        partial.append(data);
        if (last) {
            String message = partial.toString();
            partial.setLength(0);
            // answered off the socket's thread: an answer may wait for the plug-in's HTTP server
            CompletableFuture.runAsync(() -> handle(message));
        }
        ws.request(1);
        return null;
    }

    @Override
    public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
        device.removeLogSink(sink);
        closed.countDown();
        return null;
    }

    @Override
    public void onError(WebSocket ws, Throwable error) {
        device.removeLogSink(sink);
        closed.countDown();
    }

    private void handle(String message) {
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            String action = json.has("action") ? json.get("action").getAsString() : "";
            switch (action) {
                case "run":
                case "preview": {
                    byte[] data = get("/api/tmp.iec");
                    if (data == null) {
                        device.log("e", "无法从插件取得 tmp.iec");
                    } else {
                        device.run("tmp.iec", data, action.equals("preview"));
                    }
                    break;
                }
                case "stop":
                    device.stop();
                    break;
                case "debug-setting": {
                    if (json.has("data") && json.get("data").isJsonObject()) {
                        JsonObject d = json.getAsJsonObject("data");
                        device.debugSetting(opt(d, "running_mode"), opt(d, "auto_start_service"),
                                opt(d, "log_float_window"), opt(d, "ctrl_float_window"));
                    }
                    break;
                }
                case "disconnect":
                    device.log("i", "断开远程调试");
                    close();
                    break;
                case "ecappinfo_req":
                    JsonObject info = device.appInfo();
                    info.addProperty("action", "ecappinfo_resp");
                    send(info.toString());
                    break;
                case "retryScreenshot_req":
                    send(answer("retryScreenshot_resp", device.retryScreenshot()));
                    break;
                case "releaseScreenshot_req":
                    send(answer("releaseScreenshot_resp", device.releaseScreenshot()));
                    break;
                case "installRelease_req": {
                    byte[] apk = get("/api/release.apk");
                    boolean ok = apk != null && "Success".equals(device.install(apk, true));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("action", "installRelease_resp");
                    answer.addProperty("data", ok);
                    send(answer.toString());
                    break;
                }
                case "nodeFetch_req":
                    nodeFetch();
                    break;
                default:
                    device.log("w", "未知指令: " + message);
            }
        } catch (Exception e) {
            device.log("e", "处理指令失败: " + message + " " + e);
        }
    }

    /** Posts the node dump, the current activity and a PNG screenshot (base64) as form fields. */
    private void nodeFetch() throws Exception {
        String xml;
        String activity;
        byte[] png;
        synchronized (device) {
            xml = Screen.dump(device);
            activity = device.currentActivity;
            png = Screen.png(device);
        }
        String form = "activity=" + enc(activity) + "&xml=" + enc(xml) + "&screenshot=" + enc(Base64.getEncoder().encodeToString(png));
        HttpRequest req = HttpRequest.newBuilder(URI.create(http + "/api/nodeFetch"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        HttpResponse<String> resp = client.send(req, HttpResponse.BodyHandlers.ofString());
        device.log("d", "节点数据已发送: " + resp.statusCode() + " " + resp.body());
    }

    private byte[] get(String path) {
        try {
            HttpResponse<byte[]> resp = client.send(HttpRequest.newBuilder(URI.create(http + path)).GET().build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            return resp.statusCode() == 200 && resp.body().length > 0 ? resp.body() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String answer(String action, String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("action", action);
        answer.addProperty("data", data);
        return answer.toString();
    }

    private static String opt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
