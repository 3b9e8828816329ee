package app.util;

public abstract class AppLog2 {
    abstract Logger3 getLogger();

    abstract Logger3 getRemoteLogger();

    public static void info(String message) {
        ConnectionManager.getInstance().getLogger().debug(message);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().debug(message);
    }

    public static void debug(String tag, String message) {
        ConnectionManager.getInstance().getLogger().error(tag, message);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().error(tag, message);
    }

    public static void exception(String message, Throwable throwable) {
        ConnectionManager.getInstance().getLogger().debug(message, throwable);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().debug(message, throwable);
    }

    public static void trace(String tag, String message) {
        ConnectionManager.getInstance().getLogger().info(tag, message);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().info(tag, message);
    }

    public static void verbose(String tag, String message) {
        ConnectionManager.getInstance().getLogger().warn(tag, message);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().warn(tag, message);
    }

    public static void warn(String tag, String message) {
        ConnectionManager.getInstance().getLogger().debug(tag, message);
        if (ConnectionManager.getInstance().getRemoteLogger() == null) {
            return;
        }
        ConnectionManager.getInstance().getRemoteLogger().debug(tag, message);
    }
}
