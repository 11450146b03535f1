package com.common.util;

import android.util.Log;

import com.zc.hsxy.BuildConfig;

/**
 * Every method here logs only when BuildConfig.DEBUG is true; release builds write nothing.
 */
public class LogUtil {
    private static final String LOG_FORMAT = "%1$s\n%2$s";

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }
    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, msg);
        }
    }
    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }
    /**
     * Logs with an empty tag.
     */
    public static void v(String msg) {
        if (isDebug()) {
            Log.v("", msg);
        }
    }
    public static void d(String tag, Object... message) {
        log(Log.DEBUG, null, tag, (Object[]) message);
    }
    /**
     * Send an {@link Log #INFO} log message.
     *
     * @param message The message you would like logged.
     */
    public static void i(String tag, Object... message) {
        log(Log.INFO, null, tag, (Object[]) message);
    }

    /**
     * Send a {@link Log #WARN} log message.
     *
     * @param message The message you would like logged.
     */
    public static void w(String tag, Object... message) {
        log(Log.WARN, null, tag, (Object[]) message);
    }

    /**
     * Send an {@link Log #ERROR} log message.
     * @param t The exception you would like logged.
     */
    public static void e(Throwable t) {
        // Passes a null tag on to Log.println.
        log(Log.ERROR, t, null);
    }

    /**
     * Send an {@link Log #ERROR} log message.
     *
     * @param message The message you would like logged.
     */
    public static void e(String tag, Object... message) {
        log(Log.ERROR, null, tag, (Object[]) message);
    }

    /**
     * Send an {@link Log #ERROR} log message.
     *
     * @param t The exception you would like logged.
     * @param message The message you would like logged.
     */
    public static void e(Throwable t, String tag, Object... message) {
        log(Log.ERROR, t, tag, (Object[]) message);
    }

    /**
     * Without a throwable, the message parts are concatenated with no separator, e.g. ("id=", 5)
     * gives "id=5"; a null or empty array logs an empty string. With a throwable, the message
     * parts are ignored and the output is its message, a newline, then the stack trace.
     */
    private static void log(int type, Throwable throwable, String tag, Object... message) {
        if (!isDebug())
            return;

        String logMessage = "";
        if (null == throwable) {
            if (null != message && message.length > 0) {
                for (Object line : message) {
                    logMessage += line;
                }
            }
        } else {
            logMessage = throwable.getMessage();
            String logBody = Log.getStackTraceString(throwable);
            logMessage = String.format(LOG_FORMAT, logMessage, logBody);

        }
        Log.println(type, tag, logMessage);
    }

    /**
     * if debug mode
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }
}
