package app.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.welririx.easyclick.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FileLogger extends NamedText implements LoggerApi {

    final Logger logger;

    private String logDir;

    public FileLogger(String text) {
        super(text);
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        logger = Logger.getLogger(text);
        logger.setUseParentHandlers(false);
    }

    private String currentDate = null;
    private HandlerThread workerThread = new HandlerThread(FileLogger.class.getSimpleName());
    private Handler worker;
    private Formatter formatter;

    private synchronized void log(final Level level, final String strLog, final Throwable e) {
        if (isDateChanged()) {
            rotateFile();
        }
        LogRecord logRecord = new LogRecord(level, strLog);
        logRecord.setLoggerName(text);
        logRecord.setThrown(e);
        logger.log(logRecord);
    }

    private FileHandler fileHandler;


    private void rotateFile() {
        if (null == logDir) {
            return;
        }
        if (!logDir.endsWith(StringDecryptor.decrypt("bw=="))) {
            logDir = logDir + StringDecryptor.decrypt("bw==");
        }

        if (null != fileHandler) {
            logger.removeHandler(fileHandler);
        }
        currentDate = TimeFormatter.formatNow();
        File logFile = new File(logDir + currentDate);
        try {
            fileHandler = new FileHandler(logFile.toString(), true);
            fileHandler.setFormatter(this.formatter);
            logger.addHandler(fileHandler);

        } catch (IOException ioe) {
            debug(this.getClass().getSimpleName(), ioe);
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                LogFileCleaner.clean(logDir, retainCount);
            }
        });
    }

    private boolean isDateChanged() {
        if (null == currentDate) {
            return true;
        }
        String newDate = TimeFormatter.formatNow();
        return !newDate.equals(currentDate);
    }

    @Override
    public void debug(final String strLog) {
        if (!isErrorEnabled()) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                log(Level.SEVERE, strLog, null);
            }
        });
    }

    @Override
    public void debug(final String tag, final String strLog) {
        if (!isDebugEnabled()) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                log(Level.FINE, MessageFormatter.format(tag, strLog), null);
            }
        });
    }

    @Override
    public void debug(final String strLog, final Throwable e) {
        if (!isErrorEnabled()) {
            return;
        }
        log(Level.SEVERE, strLog, e);
    }

    private int retainCount;

    @Override
    public void init(String logDir, Formatter formatter, int retainCount) {
        this.logDir = logDir;
        this.formatter = formatter;
        this.retainCount = retainCount;
        rotateFile();
    }

    @Override
    public void setLevel(LogLevel level) {
        if (LogLevel.DEBUG == level) {
            logger.setLevel(Level.FINE);
        } else if (LogLevel.INFO == level) {
            logger.setLevel(Level.INFO);
        } else if (LogLevel.WARN == level) {
            logger.setLevel(Level.WARNING);
        } else if (LogLevel.ERROR == level) {
            logger.setLevel(Level.SEVERE);
        } else if (LogLevel.OFF == level) {
            logger.setLevel(Level.OFF);
        }
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    @Override
    public void info(final String tag, final String strLog) {
        if (!isErrorEnabled()) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                log(Level.SEVERE, MessageFormatter.format(tag, strLog), null);
            }
        });
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    @Override
    public void warn(final String tag, final String strLog) {
        if (!isWarnEnabled()) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                log(Level.WARNING, MessageFormatter.format(tag, strLog), null);
            }
        });
    }

    public boolean isWarnEnabled() {
        return logger.isLoggable(Level.WARNING);
    }

    @Override
    public void error(final String tag, final String strLog) {
        if (!isInfoEnabled()) {
            return;
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                log(Level.INFO, MessageFormatter.format(tag, strLog), null);
            }
        });
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }
}
