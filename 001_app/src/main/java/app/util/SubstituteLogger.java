package app.util;

import com.welririx.easyclick.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

public class SubstituteLogger implements Logger2 {

    private final String name;  //日志器名称
    private volatile Logger2 delegate;  //日志器对象
    private final boolean nopOnNull;    //代理为空时是否直接使用NOPLogger
    private Queue<LoggingEvent> eventQueue; //事件队列
    private Method logMethod;   //日志打印方法
    private EventRecordingLogger eventRecordingLogger;  //日志事件记录器
    private Boolean hasLogMethodCache;   // 是否有日志打印方法

    // 创建记录器
    private Logger2 getEventRecordingLogger() {
        if (eventRecordingLogger == null) {
            return eventRecordingLogger = new EventRecordingLogger(this, eventQueue);
        }
        return eventRecordingLogger;
    }

    // 比较两个记录器名称是否相同
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SubstituteLogger that = (SubstituteLogger) o;

        return name.equals(that.name);
    }

    // 日志名称hash码
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void trace(String s) {
        getDelegate().trace(s);
    }

    @Override
    public void trace(String s, Object o) {
        getDelegate().trace(s, o);
    }

    @Override
    public void trace(String s, Object o, Object o1) {
        getDelegate().trace(s, o, o1);
    }

    @Override
    public void trace(String s, Throwable throwable) {
        getDelegate().trace(s, throwable);
    }

    // 设置日志代理对象
    public void setDelegate(Logger2 delegate) {
        this.delegate = delegate;
    }

    // 记录日志事件
    public void logEvent(LogRecord2 event) {
        if (hasLogMethod()) {
            try {
                logMethod.invoke(delegate, event);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
    }

    // 是否存在日志打印方法
    public boolean hasLogMethod() {
        if (hasLogMethodCache != null) {
            return hasLogMethodCache; //读缓存中是否存在日志打印方法
        }

        try {   //否则读取方法
            logMethod = delegate.getClass().getMethod(StringDecryptor.decrypt("LF9e"), LogRecord2.class);
            hasLogMethodCache =  true;
        } catch (NoSuchMethodException e) {
            hasLogMethodCache = false;
        }
        return hasLogMethodCache;
    }

    @Override
    public boolean isTraceEnabled() {
        return getDelegate().isTraceEnabled(); //是否启用trace级别
    }

    public boolean isDelegateNOP() {
        return delegate instanceof NOPLogger;
    }

    @Override
    public void debug(String s) {
        getDelegate().debug(s);
    }

    @Override
    public void debug(String s, Throwable throwable) {
        getDelegate().debug(s, throwable);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void info(String s) {
        getDelegate().info(s);
    }
    @Override
    public void info(String s, Throwable throwable) {
        getDelegate().info(s, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return getDelegate().isInfoEnabled();
    }

    @Override
    public void warn(String s) {
        getDelegate().warn(s);
    }

    @Override
    public void warn(String s, Throwable throwable) {
        getDelegate().warn(s, throwable);
    }

    @Override
    public boolean isWarnEnabled() {
        return getDelegate().isWarnEnabled();
    }


    Logger2 getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        if (nopOnNull) {
            return NOPLogger.INSTANCE;
        }
        return getEventRecordingLogger();// 代理尚未设置时记录日志事件
    }

    public boolean isDelegateNull() {
        return delegate == null;
    }

    @Override
    public void error(String s) {
        getDelegate().error(s);
    }

    @Override
    public void error(String s, Object o, Object o1) {
        getDelegate().error(s, o, o1);
    }

    @Override
    public void error(String s, Throwable throwable) {
        getDelegate().error(s, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return getDelegate().isErrorEnabled();
    }
    
    public SubstituteLogger(String name, Queue<LoggingEvent> eventQueue, boolean nopOnNull) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.nopOnNull = nopOnNull;
    }

}
