package app.util;

import android.util.Log;

/**
 * OpenCV 支持: 加载 OpenCV 的本地库
 */
public class OpenCvSupport {
    private static final String TAG = "OpenCvSupport";
    private static boolean loaded = false;

    /**
     * @return true when the OpenCV native library is loaded
     */
    public static synchronized boolean initOpenCv() {
        if (!loaded) {
            try {
                System.loadLibrary("opencv_java4");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.w(TAG, "OpenCV not loaded: " + e.getMessage());
            }
        }
        return loaded;
    }
}
