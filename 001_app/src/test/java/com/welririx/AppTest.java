package com.welririx;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.welririx.abtest.testcase.service.ThrottledReceiver;
import com.welririx.easyclick.StringDecryptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import app.util.AppSettings;
import app.util.ScriptManager;
import core.util.LogRelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric creates App from the manifest; App.onCreate runs init() only with the
 * permissions held and in the main process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        // App asks for the activity service under its hidden name: stand the real one there
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService(StringDecryptor.decrypt(""), app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    @After
    public void tearDown() {
        app.onTerminate();
    }

    private boolean throttledReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof ThrottledReceiver) {
                return true;
            }
        }
        return false;
    }

    private void startWithPermissions() {
        shadowOf(app).grantPermissions(App.permissions);
        app.onCreate();
    }

    // init() makes the settings of the app anew: so a new AppSettings tells that it ran
    private boolean initRunsOnStart(boolean permissions) {
        AppSettings before = AppSettings.getInstance();
        if (permissions) {
            startWithPermissions();
        } else {
            app.onCreate();
        }
        return AppSettings.getInstance() != before;
    }

    @Test
    public void startsFromManifestAndRunsInitWithPermissions() {
        assertSame(app, App.getApplication());
        assertTrue(initRunsOnStart(true));

        assertSame(LogRelay.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ScriptManager.getInstance().isReady());
        assertTrue(AppSettings.getInstance().isLocalMode());
    }

    @Test
    public void withoutPermissionsInitDoesNotRun() {
        assertFalse(initRunsOnStart(false));
    }

    @Test
    public void outsideTheMainProcessInitDoesNotRun() {
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        assertFalse(initRunsOnStart(true));
    }

    @Test
    public void onTerminateUnregistersTheNetworkReceiver() {
        ThrottledReceiver.register(app);
        assertTrue(throttledReceiverRegistered());
        app.onTerminate();
        assertFalse(throttledReceiverRegistered());
    }

    private static String xs(int n) {
        return new String(new char[n]).replace('\0', 'x');
    }

    // a crash with a message of n chars and no stack, as the report line that ReportClient logs
    private String reportedCrash(int n) {
        startWithPermissions();
        ShadowLog.clear();
        RuntimeException crash = new RuntimeException(xs(n));
        crash.setStackTrace(new StackTraceElement[0]);
        LogRelay.getInstance().uncaughtException(Thread.currentThread(), crash);
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ReportClient");
        assertEquals(1, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertTrue(items.get(0).msg.startsWith("dev42 " + app.getPackageName() + " "));
        return items.get(0).msg;
    }

    @Test
    public void aCrashIsReportedCutTo4000Chars() {
        assertEquals("dev42 ".length() + 4000, reportedCrash(5000).length());
    }

    @Test
    public void aShortCrashIsReportedWhole() {
        assertTrue(reportedCrash(100).endsWith(xs(100) + System.lineSeparator()));
    }
}
