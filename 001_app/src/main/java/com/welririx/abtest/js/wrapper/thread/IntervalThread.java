/*
 * Runs the runnable every interval milliseconds until cancel() clears isRunning. The flag is
 * checked again after each sleep, so a cancel that lands mid-sleep skips the pending run.
 */
package com.welririx.abtest.js.wrapper.thread;

import android.util.Log;

import com.welririx.easyclick.StringDecryptor;

import app.util.EventReporter;

public class IntervalThread extends BaseThread {
    @Override
    public void run() {
        if (runnable == null) return;
        this.isRunning = true;
        try {
            while (isRunning) {
                sleep(interval);
                if (!isRunning) return;
                runnable.run();
            }
        } catch (Exception exception) {
            // Any exception ends the loop, including the InterruptedException raised when cancel()
            // interrupts a sleep; it is logged and reported under the thread name.
            exception.printStackTrace();
            String msg = StringDecryptor.decrypt("") + getName() + StringDecryptor.decrypt("") +
                    exception.getLocalizedMessage();
            Log.e(StringDecryptor.decrypt("") + getName(), msg);
            EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
        }
    }
}
