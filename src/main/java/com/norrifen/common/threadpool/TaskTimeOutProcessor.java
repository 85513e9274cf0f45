/*
 * When fired, cancels the task's future with interruption and reports a running timeout.
 */
package com.norrifen.common.threadpool;

import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * Command Pattern
 * 
 * 
 */
public class TaskTimeOutProcessor extends TimerTask {

	private Future<Object> futureTask;

	private TaskObject taskObject;

	public TaskTimeOutProcessor(TaskObject taskObject,
			Future<Object> futureTask) {
		this.taskObject = taskObject;
		this.futureTask = futureTask;
	}

	@Override
	public void run() {
		if (this.taskObject == null) {
			return;
		}
		
		// cancel fails once the future completed or was cancelled, so nothing is reported then.
		if (!this.futureTask.cancel(true)) {
			return;
		}

		this.taskObject.onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
	}
}
