package app.util;

import com.welririx.abtest.testcase.callback.ScriptStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 脚本引擎管理: 启动引擎的执行线程, 登记脚本状态监听
 */
public class ScriptManager implements Scheduler {

    private static ScriptManager instance;

    private final List<ScriptStatusListener> listeners = new CopyOnWriteArrayList<ScriptStatusListener>();
    private ExecutorService engine;

    public static synchronized ScriptManager getInstance() {
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    /**
     * 启动引擎, 已启动时不做任何事
     */
    public synchronized void start() {
        if (engine == null || engine.isShutdown()) {
            engine = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized boolean isReady() {
        return engine != null && !engine.isShutdown();
    }

    public boolean registerListener(ScriptStatusListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }
}
