package app.util;

public class LoggingEvent implements LogRecord2 {

    Level2 level; // 日志级别
    long timeStamp; // 时间戳
    String threadName; // 线程名
    SubstituteLogger logger; // 日志对象
    String format; // 消息模板
    String message; // 消息内容
    Object[] argumentArray; // 占位符对应值
    Throwable throwable; // 异常
    Marker marker; // 标记

    // 获取日志对象
    public SubstituteLogger getLogger() {
        return logger;
    }

    // 设置时间戳
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setLevel(Level2 level) {
        this.level = level;
    }

    public void setLogger(SubstituteLogger logger) {
        this.logger = logger;
    }

    public void setArgumentArray(Object[] argumentArray) {
        this.argumentArray = argumentArray;
    }

    // 设置消息模板
    public void setFormat(String format) {
        this.format = format;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
