/*
 * Installs one instance as the process-wide handler for uncaught exceptions. It logs each
 * exception with the thread name, then passes it on to the handler that was in place before init
 * ran.
 */
package com.elmevia.model;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mCrashHandler = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (mCrashHandler == null) {
            mCrashHandler = new CrashHandler();
        }
        return mCrashHandler;
    }

    public void init(Context context) {
        // Reads the previous handler before replacing it, so uncaughtException can forward to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaughtException in " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
