/*
 * Formats and reparses dates with SimpleDateFormat in Locale.US, creating a new formatter on each
 * call. The string-to-string overload returns the input unchanged when it cannot be parsed or an
 * argument is null.
 */
package com.king.odp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	public static String getCurrentDate(String pattern) {
		return formatDate(System.currentTimeMillis(), pattern);
	}

	public static String formatDate(long time, String pattern) {
		// SimpleDateFormat uses the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	/**
	 * 将fromPattern格式的时间转为toPattern格式，无法解析时原样返回
	 */
	public static String formatDate(String time, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(time);
			return new SimpleDateFormat(toPattern, Locale.US).format(date);
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return time;
		}
	}
}
