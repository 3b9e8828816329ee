/*
 * Runs the configured runnable once, after an optional delay of interval milliseconds. Any
 * exception is printed and sent down one of three logging paths, chosen by what its message
 * contains. No path rethrows, so a failure only ends the thread.
 */
package com.welririx.abtest.js.wrapper.thread;

import com.welririx.easyclick.StringDecryptor;

import app.util.EventReporter;
import app.util.ErrorLogger;
import app.util.FilterException;
import app.util.ServiceLocator;

public class CancelThread extends BaseThread {

    @Override
    public void run() {
        try {
            // Without a runnable the thread returns at once and isRunning stays false.
            if (runnable == null) return;
            this.isRunning = true;
            // An interval of zero or less skips the sleep; a cancel during the sleep throws
            // InterruptedException, so the runnable never runs.
            if (interval > 0)
                sleep(interval);
            runnable.run();
        } catch (Exception exception) {
            exception.printStackTrace();
            // Removes any occurrence of the StringDecryptor value that cancel() appends, so logs
            // show the name as it was set.
            String threadName = getName().replace(StringDecryptor.decrypt(""), "");
            // A message containing FilterException.message goes only to ErrorLogger and
            // EventReporter. The other two branches also append to the ServiceLocator log, and
            // only the last adds the exception's own message. A null message always falls through
            // to that last branch.
            if (exception.getLocalizedMessage() != null && exception.getLocalizedMessage().contains(FilterException.message)) {
                String msg = StringDecryptor.decrypt("") + threadName + StringDecryptor.decrypt("");
                ErrorLogger.log(StringDecryptor.decrypt("") + threadName, msg);
                EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
            } else if (exception.getLocalizedMessage() != null && exception.getLocalizedMessage().contains(StringDecryptor.decrypt(""))) {
                String msg = StringDecryptor.decrypt("") + threadName + StringDecryptor.decrypt("");
                ErrorLogger.log(StringDecryptor.decrypt("") + threadName, msg);
                EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
                ServiceLocator.getInstance().appendLogAsync(msg, StringDecryptor.decrypt(""));
            } else {
                String msg = StringDecryptor.decrypt("") + threadName + StringDecryptor.decrypt("") +
                        exception.getLocalizedMessage();
                ErrorLogger.log(StringDecryptor.decrypt("") + threadName, msg);
                EventReporter.trackEvent(StringDecryptor.decrypt(""), msg);
                ServiceLocator.getInstance().appendLogAsync(msg, StringDecryptor.decrypt(""));
            }
        }
    }


}
