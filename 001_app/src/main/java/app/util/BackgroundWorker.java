/*
 * Base for one-shot background tasks: start runs this object on a named daemon thread, and run
 * builds a new Registry, calls doWork, then records taskCode in it.
 */
package app.util;

import android.content.Context;

public abstract class BackgroundWorker implements Runnable {
    protected Context context;
    protected Registry result = null;
    protected Thread thread = null;
    int taskCode;

    public BackgroundWorker(Context context, int taskCode) {
        this.context = context;
        this.taskCode = taskCode;
    }

    protected abstract void doWork();

    public void start() {
        // Once a thread exists, later start calls return at once, so start launches at most one
        // thread per worker.
        if (thread != null) {
            return;
        }

        thread = new Thread(this);

        thread.setDaemon(true);
        thread.setName(getThreadName());
        thread.start();
    }

    protected abstract String getThreadName();

    @Override
    public void run() {
        result = new Registry();

        doWork();

        result.record(taskCode);
    }
}
