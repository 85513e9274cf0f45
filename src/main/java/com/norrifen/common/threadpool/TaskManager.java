/*
 * Runs task objects on a fixed-size pool. addTask wraps each task in an adaptor and a FutureTask,
 * gives the task a timer task that cancels that future, then submits it.
 */
package com.norrifen.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Task Manager
 * 
 */
public class TaskManager {

	private int taskMaxCount;

	private ExecutorService executorService;

	public TaskManager(int taskMaxCount) {
		this.taskMaxCount = taskMaxCount;
		// A count below one makes newFixedThreadPool throw IllegalArgumentException.
		this.executorService = Executors.newFixedThreadPool(this.taskMaxCount);
	}

	public Future<Object> addTask(TaskObject taskObject) {
		if (executorService == null) {
			throw new IllegalStateException("system error.");
		}

		// Adaptor Pattern
		TaskAdaptor taskAdaptor = new TaskAdaptor(taskObject);

		FutureTask<Object> futureTask = new FutureTask<Object>(taskAdaptor);

		TaskTimeOutProcessor timeoutTask = new TaskTimeOutProcessor(taskObject, futureTask);

		// Set before execute so the timer task exists when call starts the timeout timer.
		taskObject.setTimeoutTask(timeoutTask);

		executorService.execute(futureTask);

		return futureTask;
	}

	public void shutdown() {
		if (this.executorService == null) {
			return;
		}
		// Submitted tasks still run, but later addTask calls are rejected by the executor.
		this.executorService.shutdown();
	}
}
