package app.util;

public class LoggingException extends Exception {

    private static final long serialVersionUID = 0x1L;

    /** 异常代码 */
    private int code = -1;

    public LoggingException() {
        super();
    }

    public LoggingException(String message) {
        super(message);
    }

    public LoggingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public LoggingException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoggingException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public LoggingException(Throwable cause) {
        super(cause);
    }

}
