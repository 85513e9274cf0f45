package com.king.odp.util;

public final class StringUtil {

	public static int length(String str) {
		return StringUtils2.length(str);
	}

	public static boolean isBlank(String str) {
		return StringUtils2.isBlank(str);
	}
}
