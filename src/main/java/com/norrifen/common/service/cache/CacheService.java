/*
 * An abstract cache contract that stores, looks up and removes values by a string key.
 */
package com.norrifen.common.service.cache;

public abstract class CacheService<T> {
	
	public abstract void put(String key, T value);

	public abstract T get(String key);
	
	public abstract void remove(String key);
	
	
}
