package com.welririx.abtest.testcase.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import app.util.ScriptRunner;

/**
 * 网络变化广播: 每 2 秒至多一次唤醒运行器的工作线程
 */
public class ThrottledReceiver extends BroadcastReceiver {
    private static final long INTERVAL_MS = 2000;
    private static ThrottledReceiver receiver;

    private long lastNotify = -INTERVAL_MS;

    public static synchronized void register(Context context) {
        if (receiver == null) {
            receiver = new ThrottledReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastNotify < INTERVAL_MS) {
            return;
        }
        lastNotify = now;
        ScriptRunner.getInstance().notifyWorker();
    }
}
