package app.util;

public class DumpException
        extends Exception {
    public DumpException(String message) {
        super(message);
    }
}
