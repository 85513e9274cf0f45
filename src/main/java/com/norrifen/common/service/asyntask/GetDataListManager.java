/*
 * Holds one static task queue built with maxQueue, which is 5, and forwards any TaskObject to it.
 * The instance is created on the first getInstance call; its Context argument is unused.
 */
package com.norrifen.common.service.asyntask;

import android.content.Context;

import com.norrifen.common.threadpool.TaskObject;
import com.norrifen.common.threadpool.TaskQueue;

public final class GetDataListManager {
	private static GetDataListManager instance = null;
    private static TaskQueue queue;

    private static int maxQueue = 5;
	
    private GetDataListManager() {
		queue = new TaskQueue(maxQueue);
	}
	
	public static GetDataListManager getInstance(Context context) {
		if (instance == null) {
			instance = new GetDataListManager();
		}
		return instance;
	}
	
    /**
     * add task
     * @param object
     */
	public void addTask(TaskObject object) {
        queue.addTask(object);
	}
	
}
