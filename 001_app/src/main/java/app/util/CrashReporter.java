package app.util;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static CrashReporter INSTANCE = new CrashReporter();
    private CrashListener listener;
    private Thread.UncaughtExceptionHandler previousHandler;

    public interface CrashListener {
        void onCrash(Thread thread, Throwable throwable);
    }

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    private CrashReporter() {
    }

    public void setListener(CrashListener crashListener) {
        this.listener = crashListener;
    }

    public void install() {
        if (this.previousHandler != null) {
            return;
        }
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashListener crashListener = this.listener;
        if (crashListener != null) {
            crashListener.onCrash(thread, throwable);
        }
    }
}
