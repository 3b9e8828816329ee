package app.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.welririx.easyclick.StringDecryptor;

import java.util.Locale;

public class CallerInfoLog {
  public static final String TAG = StringDecryptor.decrypt("");

  public static void debug(String tag, String message) {
    if (isLoggable(tag, Log.DEBUG)) {
      String info = getCallerInfo();
      tag = isEnabled() ? tag : getCallerTag();
      Log.d(tag, info + message, null);
    }
  }

  private static boolean isEnabled() {
    return true;
  }

  private static boolean isLoggable(String tag, int level) {
    return true;
  }

  private static String getClassTag() {
    StackTraceElement[] stack =
        Thread.currentThread().getStackTrace();

    if (stack == null || stack.length < 4) {
      return null;
    }
    String className = stack[5].getClassName();
    if (className == null) {
      return null;
    }
    int point = className.lastIndexOf(StringDecryptor.decrypt(""));
    if (point != -1) {
      className = className.substring(point + 1);
    }
    point = className.indexOf('$');
    if (point != -1) {
      className = className.substring(0, point);
    }
    return className;
  }

  public static void error(String tag, String message) {
    if (isLoggable(tag, Log.ERROR)) {
      String callerInfo = getCallerInfo();
      tag = isEnabled() ? tag : getCallerTag();
      Log.e(tag, callerInfo + message);
    }
  }

  private static String getCallerTag() {
    StackTraceElement[] stack =
        Thread.currentThread().getStackTrace();

    if (stack == null || stack.length < 4) {
      return null;
    }
    String className = stack[4].getClassName();
    if (className == null) {
      return null;
    }
    int dotIndex = className.lastIndexOf(StringDecryptor.decrypt(""));
    if (dotIndex != -1) {
      className = className.substring(dotIndex + 1);
    }
    int dollarIndex = className.indexOf('$');
    if (dollarIndex != -1) {
      className = className.substring(0, dollarIndex);
    }
    return className;
  }

  public static void info(String tag, String message) {
    if (isLoggable(tag, Log.INFO)) {
      String info = getCallerInfo();
      tag = isEnabled() ? tag : getCallerTag();
      Log.i(tag, info + message);
    }
  }

  @SuppressLint("DefaultLocale")
  private static String getCallerInfo() {
    StackTraceElement[] stack =
        Thread.currentThread().getStackTrace();

    if (stack == null || stack.length < 4) {
      return null;
    }
    String methodName = stack[4].getMethodName();
    int lineNumber = stack[4].getLineNumber();
    String format = StringDecryptor.decrypt("");
    String className = getClassTag();
    return String.format(
        format, className, methodName, lineNumber, Locale.CHINESE);
  }

  public static void verbose(String tag, String message) {
    if (isLoggable(tag, Log.VERBOSE)) {
      String info = getCallerInfo();
      tag = isEnabled() ? tag : getCallerTag();
      Log.v(tag, info + message, null);
    }
  }
}
