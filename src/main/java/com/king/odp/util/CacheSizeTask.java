/*
 * Scans the immediate entries of the cache directory, recording each entry's last-modified time in
 * fileTimes, then stores the summed length and entry count on the shared FileCacheInfo. When
 * listFiles returns null, the totals are left unchanged.
 */
package com.king.odp.util;

import java.io.File;

/**
 * 统计缓存目录中的文件总大小和文件个数
 */
final class CacheSizeTask implements Runnable {
	final FileCache.FileCacheInfo cacheState;
	
	CacheSizeTask(FileCache.FileCacheInfo state) {
		cacheState = state;
	}

	@Override
	public final void run() {
		
        final File directory = cacheState.dir;
        
        final File[] files = directory.listFiles();

        if (files != null) {
        	long totalSize = 0;
        	int fileCount = 0;
            
        	for (final File file : files) {
        		totalSize += file.length();
        		fileCount++;
        		cacheState.fileTimes.put(file, file.lastModified());
			}
        	
        	cacheState.totalSize.set(totalSize);
    		cacheState.fileCount.set(fileCount);
        }
	}
}
