package app.util;

import com.welririx.easyclick.StringDecryptor;

public class NOPLogger extends AbstractLogger {

    private static final long serialVersionUID = -517220405410904473L;

    public static final NOPLogger INSTANCE = new NOPLogger();

    protected NOPLogger() {
    }

    // 返回日志名
    @Override
    public String getName() {
        return StringDecryptor.decrypt("Dn9p");
    }

    @Override
    public final void trace(String msg) {
        // NOP
    }

    @Override
    public final void trace(String format, Object arg) {
        // NOP
    }

    @Override
    public final void trace(String format, Object arg1, Object arg2) {
        // NOP
    }

    @Override
    public final void trace(String msg, Throwable t) {
        // NOP
    }

    @Override
    public final boolean isTraceEnabled() {
        return false;
    }

    @Override
    public final void debug(String msg) {
        // NOP
    }

    @Override
    public final void debug(String msg, Throwable t) {
        // NOP
    }

    @Override
    public final boolean isDebugEnabled() {
        return false;
    }

    @Override
    public final void info(String msg) {
        // NOP
    }

    @Override
    public final void info(String msg, Throwable t) {
        // NOP
    }

    @Override
    public final boolean isInfoEnabled() {
        return false;
    }

    @Override
    public final void warn(String msg) {
        // NOP
    }

    @Override
    public final void warn(String msg, Throwable t) {
        // NOP
    }

    @Override
    public final boolean isWarnEnabled() {
        return false;
    }

    @Override
    public final void error(String msg) {
        // NOP
    }

    @Override
    public final void error(String format, Object arg1, Object arg2) {
        // NOP
    }

    @Override
    public final void error(String msg, Throwable t) {
        // NOP
    }

    @Override
    public final boolean isErrorEnabled() {
        return false;
    }

}
