package app.util;

import android.util.Log;

import com.welririx.App;

import java.io.File;

/**
 * 控制台日志: 打到 logcat, 打开文件日志时也追加到应用目录下的日志文件
 */
public class ConsoleManager {
    private static volatile boolean fileLogging = false;

    public static void setFileLogging(boolean enabled) {
        fileLogging = enabled;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
        if (fileLogging) {
            File file = new File(App.getContext().getFilesDir(), "console.log");
            FileUtils.appendToFile(file.getAbsolutePath(), tag + " " + message + "\n");
        }
    }
}
