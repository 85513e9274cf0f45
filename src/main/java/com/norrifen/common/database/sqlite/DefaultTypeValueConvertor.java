/*
 * Converts field values to stored values on write, and converts cursor or stored values back to
 * field types on read, picking the target through ReflectUtils type checks.
 */
package com.norrifen.common.database.sqlite;

import android.database.Cursor;

import com.norrifen.common.util.ReflectUtils;

/**
 * 默认的数据类型值转换器: numbers and strings are stored as they are, booleans as 1/0 and chars as
 * one-character text.
 */
public class DefaultTypeValueConvertor implements ITypeValueConvertor {

	@Override
	public Object convertJavaValueToDBValue(Object sourceValue, Class<?> targetJavaType) {
		// true is stored as 1 and false as 0; values other than Boolean and Character, null
		// included, pass through unchanged.
		if (sourceValue instanceof Boolean) {
			return ((Boolean) sourceValue).booleanValue() ? 1 : 0;
		}
		if (sourceValue instanceof Character) {
			return sourceValue.toString();
		}
		return sourceValue;
	}

	@Override
	public Object convertDBValueToJavaValue(Object sourceValue, Class<?> targetJavaType) {
		if (sourceValue == null) {
			return null;
		}
		String text = sourceValue.toString();
		if (targetJavaType == String.class) {
			return text;
		}
		if (ReflectUtils.isBooleanType(targetJavaType)) {
			// Only "1" or "true" in any case reads as true; "0", "yes" and anything else read as
			// false.
			return "1".equals(text) || "true".equalsIgnoreCase(text);
		}
		if (ReflectUtils.isCharType(targetJavaType)) {
			// Empty text gives null; longer text keeps its first character, so "ab" gives 'a'.
			return text.length() == 0 ? null : text.charAt(0);
		}
		if (ReflectUtils.isByteType(targetJavaType)) {
			// The numeric parses throw NumberFormatException on text that does not fit, such as
			// "300" for a byte.
			return Byte.valueOf(text);
		}
		if (ReflectUtils.isShortType(targetJavaType)) {
			return Short.valueOf(text);
		}
		if (ReflectUtils.isIntegerType(targetJavaType)) {
			return Integer.valueOf(text);
		}
		if (ReflectUtils.isLongType(targetJavaType)) {
			return Long.valueOf(text);
		}
		if (ReflectUtils.isFloatType(targetJavaType)) {
			return Float.valueOf(text);
		}
		if (ReflectUtils.isDoubleType(targetJavaType)) {
			return Double.valueOf(text);
		}
		return sourceValue;
	}

	@Override
	public Object convertCursorToJavaValue(Cursor cursor, int columnIndex, Class<?> targetJavaType) {
		// A NULL column gives null before any conversion, so callers can leave the field
		// untouched.
		if (cursor.isNull(columnIndex)) {
			return null;
		}
		if (targetJavaType == byte[].class) {
			return cursor.getBlob(columnIndex);
		}
		return convertDBValueToJavaValue(cursor.getString(columnIndex), targetJavaType);
	}
}
