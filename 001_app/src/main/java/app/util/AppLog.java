package app.util;

import android.os.Environment;

import com.welririx.easyclick.StringDecryptor;

import java.io.File;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.LogRecord;

public class AppLog {
	public static final String tagDebug = StringDecryptor.decrypt("");
	public static final String tagOther  = StringDecryptor.decrypt("");

	public static String logFileName = StringDecryptor.decrypt("");
	public static String logDirName = StringDecryptor.decrypt("");
	public static boolean debugEnabled = false;
	public static boolean infoEnabled = false;
	public static boolean warnEnabled = false;
	public static boolean errorEnabled = false;

	public static String logFileMarker = StringDecryptor.decrypt("");
	public static boolean fileLoggingEnabled = false;

	
	public static void debug(String tag, String message) {
		if (message == null) return;
		if (debugEnabled) {
			ConnectionManager.debug(tag, message);
		}
	}

	public static void info(String tag, String message) {
		if (message == null) return;
		if (infoEnabled) {
			ConnectionManager.info(tag, message);
		}			
	}
	
	public static void warn(String tag, String message) {
		if (message == null) return;
		if (warnEnabled) {
			ConnectionManager.warn(tag, message);
		}
	}
	
	public static void error(String tag, String message) {
		if (message == null) return;
		if (errorEnabled) {
			ConnectionManager.error(tag, message);
		}
	}

	public static void enableFileLogging(boolean isTest) {
        debugEnabled = infoEnabled = warnEnabled = errorEnabled = isTest;

        try {
        	File markerFile = new File(Environment.getExternalStorageDirectory(), logFileMarker);
        	if (markerFile.exists()) {
        		debugEnabled = infoEnabled = warnEnabled = errorEnabled = true;
        	}
        	File logFile = new File(Environment.getExternalStorageDirectory(), logFileName);
            ConnectionManager.getInstance().getBuilder()
                    .setLevel(LogLevel.DEBUG).setFormatter(new LogFormatter() {
                        @Override
                        public String format(LogRecord r) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(MessageFormat.format(StringDecryptor.decrypt(""),
                                    new Date(r.getMillis())));
                            sb.append(r.getLoggerName());
                            sb.append(StringDecryptor.decrypt(""));
                            sb.append(r.getLevel().getName());
                            sb.append(" ").append(formatMessage(r)).append("\n");
                            if (r.getThrown() != null) {
                            	sb.append(StringDecryptor.decrypt(""));
                                sb.append(MessageFormatter.formatStackTrace(r.getThrown()));
                            }
                            return sb.toString();
                        }
                    }).setDebug(true).setMaxFiles(3)
                    .setLogPath(logFile.getAbsolutePath()).build();
        } catch (Exception e) {
            // file logging is optional; fail silently
        }
	}
}
