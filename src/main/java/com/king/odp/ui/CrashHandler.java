/*
 * Installs itself as the process-wide default uncaught exception handler once init has run. On a
 * crash it logs the throwable, reports it through TrackAgent, shows a toast on a CrashToastThread,
 * waits three seconds and then kills the process.
 */
package com.king.odp.ui;

import android.app.Application;
import android.util.Log;

import com.lorrivex.android.TrackAgent;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    Application application;
    private static CrashHandler instance;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        return CrashHandler.instance;
    }

    /**
     * Must run before any crash, because uncaughtException reads application; the handler that was
     * default before is kept in defaultHandler.
     */
    public final void init(Application application) {
        this.application = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 当UncaughtException发生时会转入该函数来处理 */
    @Override
    public final void uncaughtException(Thread pThread, Throwable pThrowable) {
        Log.e("GlobalExcpHandler|uncaughtException", "catch uncaughtException", pThrowable);
        TrackAgent.sendMyException(application.getApplicationContext(), pThrowable);
        if (pThrowable != null) {
            // 使用线程来显示提示信息
            new CrashToastThread(this).start();
        }
        // 线程等待一段时间
        try {
            // The pause gives the toast thread time to show its message before the process is
            // killed.
            Thread.sleep(3000);
        }
        catch (Throwable e) {
            Log.e("GlobalExcpHandler|uncaughtException", "catch Throwable when thread waitting", e);
        }
        // 结束应用程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
