package app.util;

public final class Preconditions {
	/** Ensures that an object reference passed as a parameter to the
     * calling method is not null. */
	public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
	public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
