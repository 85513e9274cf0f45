package com.norrifen.common.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列：任务按加入顺序在最多maxQueue个线程上执行，其余的等待
 * 
 */
public class TaskQueue {

	private ThreadPoolExecutor executor;

	public TaskQueue(int maxQueue) {
		executor = new ThreadPoolExecutor(maxQueue, maxQueue, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Queues the task. Its timeout timer starts now, so a task that waits too long is dropped
	 * from the queue and told RESPONSE_TIMEOUT_UNRUN.
	 */
	public TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		handle.setState(TaskHandle.TASK_STATE_WAITING);
		taskObject.startTimeoutTimer();
		executor.execute(handle);
		return handle;
	}

	/**
	 * Takes a task that has not started out of the queue.
	 */
	public void removeTask(TaskHandleImpl taskHandle) {
		if (taskHandle.getState() == TaskHandle.TASK_STATE_WAITING) {
			taskHandle.setState(TaskHandle.TASK_STATE_CANCEL);
		}
		executor.remove(taskHandle);
	}
}
