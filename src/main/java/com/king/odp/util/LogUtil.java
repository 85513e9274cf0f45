package com.king.odp.util;

public final class LogUtil {

	public static void d(String msg) {
		Logger2.d(msg);
	}

	public static void w(Throwable tr) {
		Logger2.w(tr);
	}

	public static void e(Throwable tr) {
		Logger2.e(tr);
	}
}
