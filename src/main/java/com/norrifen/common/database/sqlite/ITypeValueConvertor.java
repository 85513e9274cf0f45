package com.norrifen.common.database.sqlite;

import android.database.Cursor;

/**
 * 数据类型值转换器
 */
public interface ITypeValueConvertor {

	/**
	 * Java数据值 转换成 数据库数据值
	 */
	Object convertJavaValueToDBValue(Object sourceValue,Class<?> targetJavaType);
	
	/**
	 * 数据库数据值 转换成 Java值
	 */
	Object convertDBValueToJavaValue(Object sourceValue,Class<?> targetJavaType);
	
	/**
	 * 从Cursor游标中取值
	 */
	Object convertCursorToJavaValue(Cursor cursor, int columnIndex,Class<?> targetJavaType);
}
