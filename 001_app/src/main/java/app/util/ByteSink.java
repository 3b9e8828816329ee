package app.util;

/**
 * The connection that a device's bytes are written to.
 */
public interface ByteSink {
}
