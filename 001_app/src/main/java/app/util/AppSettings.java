package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.InetSocketAddress;

/**
 * 应用设置: 渠道, 连接方式(1 本机服务, 2 连接远程服务), 断线重连, 远程服务地址
 */
public class AppSettings {
    private static final String PREFS = "settings";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_MODE = "mode";
    private static final String KEY_RECONNECT = "reconnect";
    private static final String KEY_HOST = "server_host";
    private static final String KEY_PORT = "server_port";

    private static AppSettings instance;

    private final Context context;
    private final SharedPreferences preferences;
    private int mode = 1;
    private boolean reconnect = true;

    private AppSettings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        instance = new AppSettings(context.getApplicationContext());
    }

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * 把清单 meta-data 中的渠道记入设置, 并读出保存的设置
     */
    public void initChannelAndSettings() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(KEY_CHANNEL) != null) {
                preferences.edit().putString(KEY_CHANNEL, String.valueOf(info.metaData.get(KEY_CHANNEL))).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        mode = preferences.getInt(KEY_MODE, 1);
        reconnect = preferences.getBoolean(KEY_RECONNECT, true);
    }

    public boolean isLocalMode() {
        return mode == 1;
    }

    public boolean isRemoteMode() {
        return mode == 2;
    }

    /**
     * 服务不可用时是否重连
     */
    public boolean isReconnectEnabled() {
        return reconnect;
    }

    /**
     * 远程服务地址, 未设置时为 null
     */
    public InetSocketAddress getServerAddress() {
        String host = preferences.getString(KEY_HOST, null);
        int port = preferences.getInt(KEY_PORT, 0);
        if (host == null || host.isEmpty() || port <= 0) {
            return null;
        }
        return InetSocketAddress.createUnresolved(host, port);
    }

    /**
     * 当前版本号 (versionName)
     */
    public String getVersionInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
