/*
 * Keeps a directory of cache files and tracks their total size and count in atomic counters, with
 * a synchronized map from file to last-modified time. Construction creates the directory and
 * starts a background CacheSizeTask on the shared info. Files are named after the key's hashCode,
 * so keys with equal hash codes share one file.
 */
package com.king.odp.util;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 缓存目录中的文件，记录总大小和文件个数
 */
final class FileCache {

	static final class FileCacheInfo {
		final File dir;
		final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
		final AtomicLong totalSize = new AtomicLong();
		final AtomicInteger fileCount = new AtomicInteger();

		FileCacheInfo(File dir) {
			this.dir = dir;
		}
	}

	final FileCacheInfo info;

	FileCache(File dir) {
		dir.mkdirs();
		info = new FileCacheInfo(dir);
		new Thread(new CacheSizeTask(info)).start();
	}

	File newFile(String key) {
		// The same key always gives the same file, which put and remove depend on.
		return new File(info.dir, String.valueOf(key.hashCode()));
	}

	void put(File file) {
		Long old = info.fileTimes.put(file, file.lastModified());
		// The count rises only for a file not tracked before.
		if (old == null) {
			info.fileCount.incrementAndGet();
		}
		info.totalSize.addAndGet(file.length());
	}

	void remove(String key) {
		File file = newFile(key);
		if (info.fileTimes.remove(file) != null) {
			info.fileCount.decrementAndGet();
			// Subtracted before the delete, while the file still has its length.
			info.totalSize.addAndGet(-file.length());
		}
		// The file is deleted even when it was not tracked.
		file.delete();
	}
}
