package com.evnevio.adb.util;

import com.evnevio.model.DeviceModel;
import com.evnevio.util.AdbCommands;
import com.evnevio.util.AdbWifiEnabler;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up apps on a device through adb.
 */
public class DeviceSetup {

    /**
     * 无障碍保活: for each of the comma-separated packages, grants writing secure settings (the app can turn its
     * accessibility service back on) and exempts it from battery optimisation; then keeps accessibility on.
     * Fails with the packages that could not be set up.
     */
    public static void grantPermissions(DeviceModel device, String pkgs, AdbWifiEnabler.ActivateListener listener) {
        List<String> failed = new ArrayList<>();
        for (String pkg : pkgs.split(",")) {
            if (pkg.length() <= 0) {
                continue;
            }
            listener.onProgress("授权 " + pkg);
            AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "shell", "pm", "grant", pkg,
                    "android.permission.WRITE_SECURE_SETTINGS");
            if (r.code != 0) {
                failed.add(pkg + ": " + r.out.trim());
                continue;
            }
            listener.onProgress("电池优化白名单 " + pkg);
            r = AdbCommands.adb("-s", device.adbSerial, "shell", "dumpsys", "deviceidle", "whitelist", "+" + pkg);
            if (r.code != 0 || !r.out.contains("Added")) {
                failed.add(pkg + ": " + r.out.trim());
            }
        }
        AdbCommands.Result r = AdbCommands.adb("-s", device.adbSerial, "shell", "settings", "put", "secure", "accessibility_enabled", "1");
        if (r.code != 0) {
            failed.add("accessibility_enabled: " + r.out.trim());
        }
        if (failed.isEmpty()) {
            listener.onSuccess();
        } else {
            listener.onFailure(String.join("; ", failed));
        }
    }
}
