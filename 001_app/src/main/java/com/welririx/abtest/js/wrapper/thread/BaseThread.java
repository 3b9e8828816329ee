/*
 * Shared state for the worker threads in this package: subclasses set isRunning and use interval
 * and runnable in run(), and cancel() stops them.
 */
package com.welririx.abtest.js.wrapper.thread;

import com.welririx.easyclick.StringDecryptor;

public abstract class BaseThread extends Thread {
    protected long interval;
    protected Runnable runnable;
    protected boolean isRunning = false;

    public void cancel() {
        // Appends a StringDecryptor value to the name, which CancelThread's catch block removes
        // before logging; the interrupt wakes a subclass blocked in sleep.
        this.setName(getName() + StringDecryptor.decrypt(""));
        this.isRunning = false;
        this.interrupt();
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

}
