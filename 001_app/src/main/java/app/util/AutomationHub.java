package app.util;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 远程服务 (连接方式 2): 探测设置中的远程服务地址是否可连
 */
public class AutomationHub {
    private static AutomationHub instance;

    public static synchronized AutomationHub getInstance() {
        if (instance == null) {
            instance = new AutomationHub();
        }
        return instance;
    }

    public boolean isServerAvailable() {
        InetSocketAddress address = AppSettings.getInstance().getServerAddress();
        if (address == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.getHostString(), address.getPort()), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            FileUtils.closeQuietly(socket);
        }
    }
}
