package com.evnevio.adb.util;

/**
 * Tells the operating system the plug-in runs on.
 */
public class OsUtil {

    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
