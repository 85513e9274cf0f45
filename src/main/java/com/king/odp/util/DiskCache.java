/*
 * Process-wide cache that writes Serializable values with Java serialization into files under the
 * app cache directory, with FileCache choosing file names and tracking size and count. The
 * instance is created once, so a later Context argument is not used.
 */
package com.king.odp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以序列化文件保存对象的磁盘缓存
 */
public final class DiskCache {

	private static DiskCache instance;

	private final FileCache cache;

	private DiskCache(Context context) {
		cache = new FileCache(new File(context.getCacheDir(), "DiskCache"));
	}

	public static synchronized DiskCache get(Context context) {
		if (instance == null) {
			// The application context keeps an Activity passed in from being held by the static
			// instance.
			instance = new DiskCache(context.getApplicationContext());
		}
		return instance;
	}

	public void put(String key, Serializable value) {
		File file = cache.newFile(key);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
			// Counted only after the write succeeds; any failure is logged and not rethrown.
			cache.put(file);
		} catch (Exception e) {
			Logger.w("DiskCache put failed: " + key, e);
		}
	}

	public void remove(String key) {
		cache.remove(key);
	}
}
