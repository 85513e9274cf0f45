/*
 * Null-tolerant checks: empty means null or zero length, and blank means null or nothing left
 * after trim() of any object's toString().
 */
package com.king.odp.util;

/**
 * 字符串判断
 */
public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(Object obj) {
		return !isBlank(obj);
	}

	public static int length(String str) {
		return str == null ? 0 : str.length();
	}
}
