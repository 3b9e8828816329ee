/*
 * Interface with two handle overloads, each taking a different async type, plus inherited
 * completion callbacks.
 */
package app.util;

public interface AsyncHandler extends CompletionCallback {
    void handle(com.koushikdutta.async.l10lo1lo001ool1l request);

    void handle(com.koushikdutta.async.ll00l1ooolo response);
}
