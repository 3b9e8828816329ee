// Part of the device stand-in (stands in for the device app's log websocket /log; see DeviceMain): while
// open, every log line of the device goes out as a text frame {"tag":"i|w|d|e","msg":...}.
package standin.device;

import java.io.IOException;
import java.util.function.Consumer;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

final class LogSocket extends WebSocketAdapter {
    private final Device device;
    private final Consumer<String> sink = this::send;

    LogSocket(Device device) {
        this.device = device;
    }

    @Override
    public void onWebSocketConnect(Session session) {
        super.onWebSocketConnect(session);
        device.addLogSink(sink);
        device.log("i", "日志服务已连接: " + device.brand + " " + device.model + " (" + device.serial + ")");
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        device.removeLogSink(sink);
        super.onWebSocketClose(statusCode, reason);
    }

    private synchronized void send(String line) {
        if (!isConnected()) {
            throw new IllegalStateException("closed");
        }
        try {
            getRemote().sendString(line);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
