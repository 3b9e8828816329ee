/*
 * Application subclass that stores itself and a main-thread Handler in static fields for app-wide
 * access. When all permissions in the permissions array are already granted and it runs in the
 * process named after the package, it sets up the bitmap cache, a log relay, settings, the script
 * services and TCAgent analytics, then appends a start-time record to a file on external storage.
 * It also offers helpers that find the running Activity through reflection and look up the current
 * process name. Because init and the getters read the static application field, they must not run
 * before onCreate has set it.
 */
package com.welririx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.welririx.abtest.testcase.service.ThrottledReceiver;
import static com.welririx.easyclick.StringDecryptor.decrypt;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppBootstrap;
import app.util.EventReporter;
import app.util.AppSettings;
import app.util.BitmapCache;
import app.util.TimeFormatter;
import app.util.FileUtils;
import core.util.LogRelay;
import app.util.ReportClient;
import app.util.ScriptManager;
import app.util.ScriptRunner;

import pub.devrel.easypermissions.EasyPermissions;

public class App extends Application {
    private static final String TAG = decrypt("");
    /**
     * A cached pool creates threads on demand and reuses idle ones; it is shared app-wide through
     * getExecutorService.
     */
    static ExecutorService executorService = Executors.newCachedThreadPool();
    private static Application application;
    private static Handler handler;
    public static boolean HAS_CLOUD_SERVICE = true;
    public static String[] permissions = new String[]{
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt("")};
    public static  String[] permissions2 = new String[]{
            decrypt(""),
            decrypt(""),
            decrypt("")};

    /**
     * Reads a map through reflection and returns the activity of the first record whose paused
     * flag is false, so map order decides which one when several are unpaused. Returns null when
     * none is unpaused or when any of the caught reflection exceptions occurs; those are printed,
     * not rethrown.
     */
    public static Activity findActivity() {
        try {
            Class<?> cls = Class.forName(decrypt(""));
            Method currentActivityThreadMethod = cls.getMethod(decrypt(""));
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mActivityListField = cls.getDeclaredField(decrypt(""));
            mActivityListField.setAccessible(true);
            Map map = (Map) mActivityListField.get(currentActivityThread);
            Activity activity = null;
            for (Object binder : map.values()) {
                Field pausedField = binder.getClass().getDeclaredField(decrypt(""));
                pausedField.setAccessible(true);
                boolean paused = pausedField.getBoolean(binder);
                if (!paused) {
                    Field mActivityField = binder.getClass().getDeclaredField(decrypt(""));
                    mActivityField.setAccessible(true);
                    activity = (Activity) mActivityField.get(binder);
                    break;
                }

            }
            return activity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Throws NullPointerException if called before onCreate has assigned application.
     */
    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static ExecutorService getExecutorService() {
        return executorService;
    }

    public static android.os.Handler getHandler() {
        return handler;
    }

    /**
     * Matches this process's pid against ActivityManager's running process list; returns null when
     * that list is null or holds no entry with the same pid.
     */
    public static String getProcessName(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(decrypt(""));
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        int mypid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == mypid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Every step here is handed the static application or getContext(), so this must only run
     * after onCreate has set application.
     */
    public static void init() {
        BitmapCache.init(application);
        Log.e(TAG, decrypt(""));
        LogRelay.getInstance().init(getContext());
        LogRelay.getInstance().setCallback(new LogRelay.LogCallback() {
            @Override
            public void onMessage(String message) {
                // Caps each relayed message at 4000 characters, so a 5000-character message keeps
                // only its first 4000. The same text then goes both to ReportClient and to
                // EventReporter as an event.
                if (message != null && message.length() > 4000) {
                    message = message.substring(0, 4000);
                }
                ReportClient.logDeviceInfo(decrypt("") + message);
                EventReporter.trackEvent(decrypt(""), decrypt("") + message);
            }
        });
        AppSettings.initialize(application);
        AppSettings.getInstance().initChannelAndSettings();
        ScriptRunner.getInstance().getSelf();
        // Turns off TCAgent's own logging before init. Init gets a path built from
        // AppBootstrap.getPath(), and the SDK is then told to report uncaught exceptions.
        TCAgent.LOG_ON = false;
        TCAgent.init(application, decrypt(""), AppBootstrap.getPath() + decrypt("") + decrypt(""));
        TCAgent.setReportUncaughtExceptions(true);
        ScriptManager.getInstance().start();
    }

    /**
     * Runs on a new thread to keep file I/O off the main thread. It appends, since the stream is
     * opened with append set to true, a record built from the formatted current time and the
     * package name to a file in the external storage root. Any exception is swallowed, and
     * closeQuietly receives a null stream if opening failed.
     */
    private void writeAppStartTime() {
        new Thread() {
            @Override
            public void run() {
                String time = "";
                FileOutputStream fos = null;
                try {
                    time = decrypt("") + TimeFormatter.format(new Date()) + decrypt("") + getPackageName() + decrypt("");
                    fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), decrypt("")), true);
                    fos.write(time.getBytes());
                    fos.flush();
                } catch (Exception e) {

                } finally {
                    FileUtils.closeQuietly(fos);
                }
            }
        }.start();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler is built here on the main thread, so it is bound to the main looper. Both
        // statics are set before the permission check, so the getters work even when init is
        // skipped.
        handler = new Handler();
        application = this;
        // If any permission is missing, or the process name differs from the package name
        // (compared ignoring case, as in a secondary process), or the name lookup returns null,
        // both init and the start-time record are skipped.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            String processName = getProcessName(this);
            Log.e(TAG, decrypt("") + processName);
            if (this.getPackageName().equalsIgnoreCase(processName)) {
                init();
                writeAppStartTime();
            }
        }


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ThrottledReceiver.unregister(getApplicationContext());
    }


}
