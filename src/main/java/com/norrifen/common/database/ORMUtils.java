/*
 * Helpers that read an object's primary key value by reflection and translate field names into
 * column names using an ORMapInfo.
 */
package com.norrifen.common.database;

import com.norrifen.common.util.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ORM相关的工具实现类
 *
 */
public final class ORMUtils {
	/**
	 * 工具类必须私有构造函数
	 */
	private ORMUtils(){}
	
	/**
	 * 获取对象主键值
	 * @param value 对象值
	 * @return 主键值
	 */
	public static Object getPkValue(Object value, ORMapInfo map) {
		if (value == null)
			throw new NullPointerException("传入的参数不正确，请出入非空value");
		return ReflectUtils.getValue(value, map.getPrimaryKeyField());
	}
	
	/**
	 * 映射javaBean 字段名称到数据库表对象的列名
	 * @param columns 字段名称列表
	 * @return 列名称列表
	 */
	public static String[] mappingColumnByField(final String[] columns, ORMapInfo map) {
		// Null in gives null out; fields with no mapped column are dropped, e.g. {id, x} with only
		// id mapped yields {id}.
		if(columns == null){
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String field : columns) {
			String column = (String)map.getFieldColumnMap().get(field);

			if(column != null){//有时，数据库层和类层不完全同步
				list.add(column);
			}
		}
		return (String[])list.toArray(new String[list.size()]);
	}
	
}
