/*
 * Hands a single value between threads: get blocks on this object's monitor until set stores a
 * value and notifies; interruption is rethrown as RuntimeException.
 */
package app.util;

public class BlockingValue<T> {
    private volatile T value;

    public T get(){
        synchronized (this) {
            if (value != null)
                return value;
            try {
                this.wait();
            } catch (InterruptedException ie) {
                throw new RuntimeException(ie);
            }
        }
        return value;
    }

    public void set(T value){
        synchronized (this) {
            this.value=value;
            this.notify();
        }
    }

}
