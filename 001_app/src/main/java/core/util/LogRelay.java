package core.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志转发: 把应用中未捕获的异常(崩溃日志)交给回调, 再交还给原来的处理器
 */
public class LogRelay implements Thread.UncaughtExceptionHandler {

    private static LogRelay instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previous;
    private volatile LogCallback callback;

    public interface LogCallback {
        void onMessage(String message);
    }

    public static synchronized LogRelay getInstance() {
        if (instance == null) {
            instance = new LogRelay();
        }
        return instance;
    }

    /**
     * 接管默认的未捕获异常处理器
     */
    public void init(Context ctx) {
        this.context = ctx;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogCallback cb = callback;
        if (cb != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            try {
                cb.onMessage(context.getPackageName() + " " + thread.getName() + " " + trace);
            } catch (Throwable ignored) {
                // a failing report must not hide the crash
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
