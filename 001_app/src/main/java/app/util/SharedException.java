/*
 * Hands out a NotFoundException subtype: a single cached instance, given SHARED_STACK_TRACE at
 * class load, or a new instance each call when stackTraceEnabled is set.
 */
package app.util;

/**
 * 共享的异常实例: 未启用栈跟踪时复用同一个对象.
 */
public final class SharedException extends NotFoundException {

    private static final SharedException CACHED_INSTANCE = new SharedException();
    static {
        CACHED_INSTANCE.setStackTrace(SHARED_STACK_TRACE);
    }

    private SharedException (){
    }

    public static SharedException getInstance(){
        if(stackTraceEnabled){
            return new SharedException();
        }
        return CACHED_INSTANCE;
    }
}
