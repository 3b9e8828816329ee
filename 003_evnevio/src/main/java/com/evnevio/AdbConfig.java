package com.evnevio;

import com.evnevio.adb.util.OsUtil;
import com.evnevio.settings.SettingInstance;
import com.evnevio.util.AdbCommands;

import java.io.File;

/**
 * Where adb is: the adb file of the settings (本地ADB 文件), else adb on the PATH. adbPath is the one path that
 * every adb command runs.
 */
public class AdbConfig {

    public static String adbPath;

    /**
     * Reads the adb path from the settings; without one, looks for adb on the PATH (plain "adb" when it is not
     * there either).
     */
    public static void init() {
        String path = SettingInstance.getInstance().getSettingConfig().getAdbPath();
        if (path != null && path.trim().length() > 0) {
            adbPath = path.trim();
            return;
        }
        String exe = OsUtil.isWindows() ? "adb.exe" : "adb";
        String env = System.getenv("PATH");
        if (env != null) {
            for (String dir : env.split(File.pathSeparator)) {
                File f = new File(dir, exe);
                if (f.isFile() && f.canExecute()) {
                    adbPath = f.getAbsolutePath();
                    return;
                }
            }
        }
        adbPath = exe;
    }

    /**
     * Stops and starts the adb server.
     *
     * @param reload read the adb path from the settings again first
     * @return what adb printed
     */
    public static String restartAdb(boolean reload) {
        if (reload || adbPath == null) {
            init();
        }
        return AdbCommands.adb("kill-server").out + AdbCommands.adb("start-server").out;
    }
}
