package com.huawei.tep.utils;

import android.util.Log;

/**
 * 日志输出，写到android.util.Log
 * 
 */
public final class Logger
{
    private Logger()
    {
    }
    
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }
    
    public static void i(String tag, String msg)
    {
        Log.i(tag, msg);
    }
    
    public static void i(String tag, String msg, Throwable tr)
    {
        Log.i(tag, msg, tr);
    }
    
    public static void w(String tag, String msg)
    {
        Log.w(tag, msg);
    }
    
    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }
    
    public static void e(String tag, String msg, Throwable tr)
    {
        Log.e(tag, msg, tr);
    }
}
