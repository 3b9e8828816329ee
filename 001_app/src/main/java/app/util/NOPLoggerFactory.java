package app.util;

public class NOPLoggerFactory implements LoggerFactory2 {

    // 获取日志器实例
    @Override
    public Logger2 getLogger(String name) {
        return NOPLogger.INSTANCE;
    }
}
