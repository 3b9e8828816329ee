package com.evnevio.util;

import com.evnevio.screen.LogUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Event log of the plug-in: each event is a title and a message, written to the plug-in's log and to
 * the run-log window.
 */
public class EventLogger {
    private static Logger logger = LoggerFactory.getLogger(EventLogger.class);

    public static void log(String title, String message) {
        logger.info("{}: {}", title, message);
        LogUI.getInstance().info(title + ": " + message);
    }

    public static void logWarning(String title, String message) {
        logger.warn("{}: {}", title, message);
        LogUI.getInstance().warn(title + ": " + message);
    }

    /**
     * A device event, such as a device that connected.
     */
    public static void logEvent(String title, String message) {
        log(title, message);
    }

    /**
     * A connection that closed.
     */
    public static void logClose(String title, String message) {
        logWarning(title, message);
    }
}
