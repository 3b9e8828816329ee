// Part of the device stand-in (stands in for the device app's screen websocket /screen; see DeviceMain):
// first a text frame {"type":"info","quality":n,"scale":n} (from the query parameters quality and scale, or
// 50 and 2), then binary JPEG frames of the generated screen, five a second and at once after each control
// message. Text frames from the plug-in are JSON control messages: logged, and one with x and y is a tap;
// one of type "config" sets the frames' quality, scale and rate (frames a second) and is answered with a new info.
package standin.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

final class ScreenSocket extends WebSocketAdapter {
    private final Device device;
    private int quality = 50;
    private int scale = 2;
    private ScheduledExecutorService timer;

    ScreenSocket(Device device) {
        this.device = device;
    }

    @Override
    public void onWebSocketConnect(Session session) {
        super.onWebSocketConnect(session);
        Map<String, List<String>> params = session.getUpgradeRequest().getParameterMap();
        quality = param(params, "quality", quality);
        scale = param(params, "scale", scale);
        device.log("i", "屏幕服务已连接 质量 " + quality + " 缩放 1/" + scale);
        JsonObject info = new JsonObject();
        info.addProperty("type", "info");
        info.addProperty("quality", quality);
        info.addProperty("scale", scale);
        sendText(info.toString());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-screen");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::sendFrame, 0, 200, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onWebSocketText(String message) {
        device.log("d", "控制消息 " + message);
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            synchronized (device) {
                device.lastControl = message;
            }
            if (json.has("x") && json.has("y")) {
                device.tap((int) json.get("x").getAsDouble(), (int) json.get("y").getAsDouble(), "屏幕映射");
            } else if (json.has("type") && "config".equals(json.get("type").getAsString())) {
                config(json);
            }
        } catch (RuntimeException e) {
            device.log("w", "无法解析控制消息: " + e.getMessage());
        }
        sendFrame();
    }

    /** A "config" control message: quality, scale and rate (frames a second, 5 when not given) from now on. */
    private void config(JsonObject json) {
        quality = json.has("quality") ? json.get("quality").getAsInt() : quality;
        scale = json.has("scale") ? json.get("scale").getAsInt() : scale;
        int frame = json.has("frame") ? Math.max(1, json.get("frame").getAsInt()) : 5;
        device.log("i", "屏幕设置 质量 " + quality + " 缩放 1/" + scale + " 帧率 " + frame);
        JsonObject info = new JsonObject();
        info.addProperty("type", "info");
        info.addProperty("quality", quality);
        info.addProperty("scale", scale);
        sendText(info.toString());
        timer.shutdownNow();
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-screen");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::sendFrame, 0, 1000 / frame, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        if (timer != null) {
            timer.shutdownNow();
        }
        super.onWebSocketClose(statusCode, reason);
    }

    private synchronized void sendText(String text) {
        try {
            getRemote().sendString(text);
        } catch (Exception e) {
            getSession().close();
        }
    }

    private synchronized void sendFrame() {
        if (!isConnected()) {
            return;
        }
        try {
            getRemote().sendBytes(ByteBuffer.wrap(Screen.jpeg(device, quality, scale)));
        } catch (Exception e) {
            getSession().close();
        }
    }

    private static int param(Map<String, List<String>> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name).get(0));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
