package app.util;

/**
 * 脚本调度: 引擎是否可以接受脚本
 */
public interface Scheduler {
    boolean isReady();
}
