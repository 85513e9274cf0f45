package com.king.odp.util;

public final class Logger {

	public static void d(String msg) {
		Logger2.d(msg);
	}
}
