/*
 * Works out which HTTP proxy, if any, the current mobile data connection uses. currentProxy drives
 * the flow: it reads the active network's extra info, accepts only values that are keys of
 * KNOWN_PROXY_CARRIERS, and takes the host and port reported by android.net.Proxy. When that host
 * is missing or not IP-shaped, it falls back to queryApnProxy, which reads a host from a content
 * provider row and passes it through resolveHost, and buildApnProxy wraps the result. The only
 * shared state is the static carrier map, filled once when the class loads.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class NetworkProxyUtils {

    public static final String CONNECTIVITY_SERVICE = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String PROXY_HOST_KEY = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String PROXY_PORT_KEY = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String PREFERRED_APN_URI = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String APN_PROXY_COLUMN = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String APN_PORT_COLUMN = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String IPV4_REGEX = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String WIFI_TYPE_NAME = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String MOBILE_TYPE_NAME = com.welririx.easyclick.StringDecryptor.decrypt("");
    public static final String DEFAULT_PORT_KEY = com.welririx.easyclick.StringDecryptor.decrypt("");
    /**
     * Maps an extra-info value to a proxy host; its keys gate currentProxy, and its values are the
     * host resolveHost falls back to when a queried host is not an IP address.
     */
    public static ConcurrentHashMap<String, String> KNOWN_PROXY_CARRIERS = new ConcurrentHashMap<>();

    static {
        KNOWN_PROXY_CARRIERS.put(com.welririx.easyclick.StringDecryptor.decrypt(""), com.welririx.easyclick.StringDecryptor.decrypt(""));
        KNOWN_PROXY_CARRIERS.put(com.welririx.easyclick.StringDecryptor.decrypt(""), com.welririx.easyclick.StringDecryptor.decrypt(""));
        KNOWN_PROXY_CARRIERS.put(com.welririx.easyclick.StringDecryptor.decrypt(""), com.welririx.easyclick.StringDecryptor.decrypt(""));
        KNOWN_PROXY_CARRIERS.put(com.welririx.easyclick.StringDecryptor.decrypt(""), com.welririx.easyclick.StringDecryptor.decrypt(""));
    }

    /**
     * Returns the active network's extra info, or null when there is no active network or it is
     * Wi-Fi or WiMAX, so currentProxy reports no proxy on those.
     */
    public static String getActiveExtraInfo(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(com.welririx.easyclick.StringDecryptor.decrypt(""));
        NetworkInfo info = connMgr.getActiveNetworkInfo();

        String extraInfo = null;

        if (info != null) {
            int networkType = info.getType();

            if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_WIMAX) {
                return extraInfo;
            }

            extraInfo = info.getExtraInfo();
        }

        return extraInfo;
    }

    /**
     * Keeps host only when it is non-blank and matches the IP pattern; otherwise the answer is the
     * map entry for extraInfo, or null when there is none.
     */
    public static String resolveHost(String host, String extraInfo) {
        String validHost = null;

        // if a host has been set, make sure that it is an IP address
        if (host != null && host.trim().length() > 0 && isIpAddress(host)) {
            validHost = host;
        // else try to resolve host from extra info
        } else {
            validHost = KNOWN_PROXY_CARRIERS.get(extraInfo);
        }

        return validHost;
    }

    /**
     * The port is fixed at 80 here because the APN lookup yields only a host; a null or empty host
     * gives no proxy.
     */
    public static Proxy buildApnProxy(Context context, String extraInfo) {
        String host = queryApnProxy(context, extraInfo);

        if (host != null && !TextUtils.isEmpty(host)) {
            InetSocketAddress proxyAddress = new InetSocketAddress(host, 80);
            return new Proxy(Proxy.Type.HTTP, proxyAddress);
        }

        return null;
    }

    public static boolean isIpAddress(String host) {
        return Pattern.compile(com.welririx.easyclick.StringDecryptor.decrypt("")).matcher(host).matches();
    }

    /**
     * Reads the proxy column of the first row returned for the parsed URI and normalises it with
     * resolveHost. Any exception, including one from reading a result with no rows, is swallowed
     * and gives null; the cursor is closed on every path that opened it.
     */
    public static String queryApnProxy(Context context, String extraInfo) {
        Cursor c = null;

        try {
            Uri uri = Uri.parse(com.welririx.easyclick.StringDecryptor.decrypt(""));
            c = context.getContentResolver().query(uri, null, null, null, null);

            if (c != null) {
                c.moveToNext();
                String host = c.getString(c.getColumnIndex(com.welririx.easyclick.StringDecryptor.decrypt("")));

                host = resolveHost(host, extraInfo);

                return host;
            }
        } catch (Exception e) {
            // ignored, no proxy host is returned
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    public static Proxy currentProxy(Context context) {
        String extraInfo = getActiveExtraInfo(context);

        // Example: on Wi-Fi extraInfo is null, and an extra info with no map entry is rejected
        // too, so both return null before any proxy lookup.
        if (extraInfo == null || !KNOWN_PROXY_CARRIERS.containsKey(extraInfo)) {
            return null;
        }

        String host = android.net.Proxy.getHost(context);
        int port = android.net.Proxy.getPort(context);

        // without a usable host from android.net.Proxy, fall back to the APN proxy
        if (host == null || TextUtils.isEmpty(host.trim()) || !isIpAddress(host)) {
            return buildApnProxy(context, extraInfo);
        }

        // -1 means no port was reported; such a host is then used on port 80, the same port as the
        // APN fallback.
        if (port == -1) {
            port = 80;
        }

        InetSocketAddress proxyAddress = new InetSocketAddress(host, port);
        return new Proxy(Proxy.Type.HTTP, proxyAddress);
    }

}
