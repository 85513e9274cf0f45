package com.norrifen.common.database;

/**
 * 对象-关系映射接口
 *
 */
public interface IORMapper {
	
	/**
	 * 获取这个class的map信息
	 * @param clazz 类
	 * @return 属性和数据库的映射信息
	 */
	ORMapInfo generateColumnMap(final Class<?> clazz);
}
