package app.util;

/**
 * Extension of {@link Exception} carrying a message.
 */
public class ConfigException extends Exception {
	/**
     * Constructs a {@code ConfigException} with the specified {@code message}.
     * @param message The failure message.
     */
    public ConfigException(String message) {
        super(message);
    }
}
