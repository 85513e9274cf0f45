/*
 * Keeps two task queues, one for image loading and one for icon downloading, and wraps each
 * request in the matching task object before queueing it. Both queues are static and are replaced
 * whenever the constructor runs; getInstance builds the single instance on first call and ignores
 * its Context.
 */
package com.norrifen.common.service.asyntask;

import android.content.Context;
import android.widget.ImageView;

import com.norrifen.common.model.AppIconItem;
import com.norrifen.common.threadpool.TaskObject;
import com.norrifen.common.threadpool.TaskQueue;

public class AsyncImageLoaderManager {
	
	private static AsyncImageLoaderManager instance = null;
	
    private static int maxQueue = 5;
    private static TaskQueue imageLoadQueue;
    private static TaskQueue imageDownloadQueue;

    public AsyncImageLoaderManager() {
    	imageLoadQueue = new TaskQueue(maxQueue);
    	imageDownloadQueue = new TaskQueue(maxQueue);
    }
	
	public static AsyncImageLoaderManager getInstance(Context context) {
		if (instance == null) {
			instance = new AsyncImageLoaderManager();
		}
		return instance;
	}
	
	/**
	 * taskType selects the resize mode in AsynImageLoaderObject: 0, 1 or 2.
	 */
	public void addTask(String imageUrl, ImageView imageView, int taskType, ImageCallback imageCallback) {
		TaskObject task = 
				new AsynImageLoaderObject(imageUrl, imageView, taskType, imageCallback);
		imageLoadQueue.addTask(task);
	}

	public void addTask(AppIconItem item, ImageDownloadCallback imageCallback) {
		TaskObject task = 
				new AsynImageDownloadObject(item, imageCallback);
		imageDownloadQueue.addTask(task);
	}
	
}
