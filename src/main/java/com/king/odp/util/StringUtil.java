/*
 * Delegates to StringUtils, where null has length 0 and is blank.
 */
package com.king.odp.util;

public final class StringUtil {

	public static int length(String str) {
		return StringUtils.length(str);
	}

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}
}
