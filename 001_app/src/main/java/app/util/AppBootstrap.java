package app.util;

import android.os.Environment;

/**
 * 应用启动时用到的路径
 */
public class AppBootstrap {

    /**
     * 应用在外部存储上的根路径
     */
    public static String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
