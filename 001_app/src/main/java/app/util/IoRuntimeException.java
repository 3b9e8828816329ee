package app.util;

/**
 * An I/O failure reported without a checked exception.
 */
public class IoRuntimeException extends RuntimeException {
}
