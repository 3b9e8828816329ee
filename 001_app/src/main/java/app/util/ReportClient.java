package app.util;

import android.provider.Settings;
import android.util.Log;

import com.welririx.App;

/**
 * 设备信息上报: 以设备号标明每条日志
 */
public class ReportClient {
    private static final String TAG = "ReportClient";

    /**
     * 本设备的标识 (ANDROID_ID)
     */
    public static String deviceId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void logDeviceInfo(String info) {
        Log.i(TAG, deviceId() + " " + info);
    }
}
