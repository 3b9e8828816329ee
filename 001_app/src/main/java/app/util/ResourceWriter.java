/*
 * Adapts a CharWriter to Closeable and Flushable by forwarding close and flush to it.
 */
package app.util;

import java.io.Closeable;
import java.io.Flushable;

public class ResourceWriter implements Closeable, Flushable {
	private CharWriter writer;

	@Override
	public void close() {
		writer.close();
	}

	@Override
	public void flush() {
		writer.flush();
	}
}
