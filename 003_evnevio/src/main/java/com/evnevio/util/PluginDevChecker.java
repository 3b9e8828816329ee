package com.evnevio.util;

import com.evnevio.adb.util.AgentDeployer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Whether this plug-in is too old to package: packaging starts from the device app that the plug-in ships
 * (/adb/ec.apk), and a plug-in whose own version (META-INF/plugin.xml) is lower than that app's versionName
 * must be upgraded first.
 */
public class PluginDevChecker {

    public static boolean needsUpgrade() {
        String app = AgentDeployer.getApkVersionName(AdbWifiEnabler.getLocalApkFile());
        Matcher m = Pattern.compile("<version>\\s*([^<\\s]+)\\s*</version>")
                .matcher(String.valueOf(ByteFileWriter.readResource("/META-INF/plugin.xml")));
        return app != null && m.find() && compare(m.group(1), app) < 0;
    }

    /**
     * Compares dotted versions number by number (5.9 < 5.15); a part that is no number counts as 0.
     */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
