package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 服务检测 (连接方式 1): 记录网络是否可用
 */
public class UpdateManager {
    private static UpdateManager instance;

    private final Context context;
    private volatile boolean available = false;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context).init();
    }

    public void init() {
        available = false;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * 重新检测网络
     */
    public void refresh() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        available = info != null && info.isConnected();
    }

    /**
     * 重连: 再次检测
     */
    public void apply() {
        refresh();
    }

    /**
     * 重连前: 先记为不可用
     */
    public void prepare() {
        available = false;
    }

    /**
     * 重连后: 再次检测
     */
    public void finish() {
        refresh();
    }
}
