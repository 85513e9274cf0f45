/*
 * Caches each class's mapping info after its first createORMap call, keyed by class. Lookups hold
 * the cache's lock, so concurrent first calls for one class build it once, unless createORMap
 * returns null.
 */
package com.norrifen.common.database;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象-关系映射的基类: builds each class's map once (createORMap) and keeps it.
 */
public abstract class AbstractORMapper implements IORMapper {

	private final Map<Class<?>, ORMapInfo> cache = new HashMap<Class<?>, ORMapInfo>();

	@Override
	public ORMapInfo generateColumnMap(final Class<?> clazz) {
		synchronized (cache) {
			ORMapInfo info = cache.get(clazz);
			if (info == null) {
				info = createORMap(clazz);
				cache.put(clazz, info);
			}
			return info;
		}
	}

	/**
	 * 创建该类的映射信息
	 */
	protected abstract ORMapInfo createORMap(final Class<?> clazz);

	/**
	 * 该类对应的表名
	 */
	protected abstract String obtainTableName(Class<?> clazz);
}
