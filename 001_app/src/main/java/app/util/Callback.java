package app.util;

import java.util.concurrent.Future;

/**
 * A {@link Future} to which {@link ResultCallback}s can be registered and
 * which can be cancelled.
 * @param <T> the type of result returned by this task
 */
public interface Callback<T> extends Future<T>, Cancelable {
	
	/**
	 * Registers the specified callback listener for the result.
	 */
	Callback<T> then(ResultCallback<T> listener);
	
	/**
	 * Registers the specified callback listener for the result.
	 */
	<C extends ResultCallback<T>> C register(C listener);
	
}
