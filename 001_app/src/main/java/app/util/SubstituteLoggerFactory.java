package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class SubstituteLoggerFactory implements LoggerFactory2 {

    // 按名称保存的日志记录器
    final Map<String, SubstituteLogger> loggers = new HashMap<>();

    // 存储日志事件的队列
    final LinkedBlockingQueue<LoggingEvent> eventQueue = new LinkedBlockingQueue<>();

    // 判断是否完成日志初始化
    boolean postInitialization = false;

    // 获取所有记录器
    public List<SubstituteLogger> getLoggers() {
        return new ArrayList<>(loggers.values());
    }

    // 按照名称获取
    @Override
    public synchronized Logger2 getLogger(String name) {

        // 如果已存在此日志名称的记录器直接返回
        SubstituteLogger logger = loggers.get(name);

        if (logger == null) {
            logger = new SubstituteLogger(name, eventQueue, postInitialization); // 创建日志记录器
            loggers.put(name, logger);
        }

        return logger;
    }

    // 清空存储的记录
    public void clear() {
        loggers.clear();
        eventQueue.clear();
    }

    // 设置日志初始化完成标记
    public void setPostInitialization() {
        this.postInitialization = true;
    }

    public LinkedBlockingQueue<LoggingEvent> getEventQueue() {
        return eventQueue;
    }
}
