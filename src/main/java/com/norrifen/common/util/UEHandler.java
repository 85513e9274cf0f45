package com.norrifen.common.util;

import android.util.Log;

/**
 * 未捕获异常处理: logs the crash, then hands it to the handler that was the default before this
 * one was created (which ends the process).
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UEHandler";

    private final Thread.UncaughtExceptionHandler previous;

    public UEHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
