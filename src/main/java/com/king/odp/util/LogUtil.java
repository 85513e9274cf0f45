/*
 * Forwards debug, warning and error logging to Logger unchanged.
 */
package com.king.odp.util;

public final class LogUtil {

	public static void d(String msg) {
		Logger.d(msg);
	}

	public static void w(Throwable tr) {
		Logger.w(tr);
	}

	public static void e(Throwable tr) {
		Logger.e(tr);
	}
}
