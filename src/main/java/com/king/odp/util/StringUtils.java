package com.king.odp.util;

public final class StringUtils {

	public static boolean isBlank(String str) {
		return StringUtils2.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils2.isNotBlank(str);
	}
}
