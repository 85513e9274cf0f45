/*
 * Writes to the Android log under the tag odp, unless a tag is passed in, and each write first
 * checks the static showLog switch, which starts true. Plain-message methods pass the text through
 * String.valueOf, so a null message is logged as the text null. The Throwable-only overloads log
 * an empty message together with the stack trace.
 */
package com.king.odp.util;

import android.util.Log;

/**
 * 日志输出，setShowLog(false)时不输出
 */
public final class Logger {

	private static final String TAG = "odp";

	private static boolean showLog = true;

	public static void setShowLog(boolean show) {
		showLog = show;
	}

	public static void println(String msg) {
		d(msg);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (showLog) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (showLog) Log.i(tag, String.valueOf(msg));
	}

	public static void v(String msg) {
		if (showLog) Log.v(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (showLog) Log.w(tag, String.valueOf(msg));
	}

	public static void w(String msg, Throwable tr) {
		if (showLog) Log.w(TAG, msg, tr);
	}

	public static void w(Throwable tr) {
		w("", tr);
	}

	public static void e(String msg) {
		if (showLog) Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable tr) {
		if (showLog) Log.e(TAG, "", tr);
	}
}
