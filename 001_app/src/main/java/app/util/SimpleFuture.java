package app.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SimpleFuture<T> extends BaseRequestHandler implements CombinedCallback<T> {
    T result;
    Exception exception;
    // When set, the completion callback is not invoked.
    boolean cancelled;
    com.koushikdutta.async.ll01ll1o10 semaphore;
    ResultCallback<T> callback;

    private boolean cancelInternal(boolean cancelled) {
        ResultCallback<T> takeCallback;
        if (!super.isFinished()) {
            return false;
        }
        synchronized (this) {
            this.exception = new CancellationException();
            releaseSemaphore();
            takeCallback = takeCallback();
            this.cancelled = cancelled;
        }
        invokeCallback(takeCallback);
        return true;
    }

    private T getResultOrThrow() throws ExecutionException {
        Exception exc = this.exception;
        if (exc != null) {
            throw new ExecutionException(exc);
        }
        return this.result;
    }

    private void invokeCallback(ResultCallback<T> resultCallback) {
        if (resultCallback != null && !this.cancelled) {
            resultCallback.onCompleted(this.exception, this.result);
        }
    }

    private ResultCallback<T> takeCallback() {
        ResultCallback<T> resultCallback = this.callback;
        this.callback = null;
        return resultCallback;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return isFinished();
    }

    void releaseSemaphore() {
        com.koushikdutta.async.ll01ll1o10 semaphore = this.semaphore;
        if (semaphore != null) {
            semaphore.oo110000oo01101();
            this.semaphore = null;
        }
    }

    @Override
    public BaseRequestHandler attachCancellable(Cancelable cancelable) {
        return linkCancellable(cancelable);
    }

    @Override
    public boolean completeEmpty() {
        return setException(null);
    }

    com.koushikdutta.async.ll01ll1o10 ensureSemaphore() {
        if (this.semaphore == null) {
            this.semaphore = new com.koushikdutta.async.ll01ll1o10();
        }
        return this.semaphore;
    }

    public SimpleFuture<T> linkCancellable(Cancelable cancelable) {
        super.attachCancellable(cancelable);
        return this;
    }

    public SimpleFuture<T> linkCallback(ResultCallback<T> resultCallback) {
        synchronized (this) {
            this.callback = resultCallback;
            resultCallback = null;
            if (isDone() || isCancelled()) {
                resultCallback = takeCallback();
            }
        }
        invokeCallback(resultCallback);
        return this;
    }

    @Override
    public ChainableSource chain(Cancelable cancelable) {
        return linkCancellable(cancelable);
    }

    @Override
    public final <C extends ResultCallback<T>> C register(C callback) {
        if (callback instanceof ChainableSource) {
            ((ChainableSource) callback).chain(this);
        }
        linkCallback(callback);
        return callback;
    }

    @Override
    public ChainedFuture then(ResultCallback callback) {
        return linkCallback(callback);
    }

    @Override
    public boolean isFinished() {
        return cancelInternal(cancelled);
    }

    public boolean complete(Exception exc, T result) {
        ResultCallback<T> takeCallback;
        synchronized (this) {
            if (!super.completeEmpty()) {
                return false;
            }
            this.result = result;
            this.exception = exc;

            releaseSemaphore();
            takeCallback = takeCallback();
        }
        invokeCallback(takeCallback);
        return true;
    }

    public boolean setException(Exception exception) {
        return complete(exception, null);
    }

    public boolean setValue(T result) {
        return complete(null, result);
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        com.koushikdutta.async.ll01ll1o10 semaphore;
        synchronized (this) {
            if (isCancelled() || isDone()) {
                return getResultOrThrow();
            }
            semaphore = ensureSemaphore();
        }
        semaphore.l0oo000llo();
        return getResultOrThrow();
    }

    @Override
    public T get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        com.koushikdutta.async.ll01ll1o10 semaphore;
        synchronized (this) {
            if (isCancelled() || isDone()) {
                return getResultOrThrow();
            }
            semaphore = ensureSemaphore();
        }
        if (semaphore.l0oo000llo(timeout, timeUnit)) {
            return getResultOrThrow();
        }
        throw new TimeoutException();
    }

}
