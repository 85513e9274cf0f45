/*
 * Lets the executor run a task object as a Callable. call starts the wrapped task's timeout timer,
 * runs it, reports success and stops the timer in a finally block. Every other method forwards to
 * the wrapped task and does nothing when it is null.
 */
package com.norrifen.common.threadpool;

import java.util.TimerTask;
import java.util.concurrent.Callable;

/**
 * Adaptor Pattern
 */
public class TaskAdaptor implements Callable<Object>, TaskObject {

	private TaskObject taskAdaptee;

	public TaskAdaptor(TaskObject taskAdaptee) {
		this.taskAdaptee = taskAdaptee;
	}

	@Override
	public void runTask() throws InterruptedException {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.runTask();
	}

	@Override
	public void onTaskResponse(int reason) {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.onTaskResponse(reason);
	}

	@Override
	public void onCancelTask() {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.onCancelTask();
	}

	@Override
	public void setTimeoutTask(TimerTask timerTask) {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.setTimeoutTask(timerTask);
	}

	@Override
	public void startTimeoutTimer() {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.startTimeoutTimer();
	}

	@Override
	public void stopTimeoutTimer() {
		if (this.taskAdaptee == null) {
			return;
		}
		this.taskAdaptee.stopTimeoutTimer();
	}

	@Override
	public Object call() throws InterruptedException {
		// If runTask throws, the success response is skipped but stopTimeoutTimer still runs; FutureTask
		// stores the exception for the caller.
		startTimeoutTimer(); 
		try {
			runTask(); 
			// runTask returns quietly on a null adaptee, so this guard keeps the success report
			// from throwing.
			if(this.taskAdaptee != null) {
				this.taskAdaptee.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
			}
		} finally {
			stopTimeoutTimer(); 
		}
		// The value is fixed; the outcome reaches the task through onTaskResponse instead.
		return true;
	}
}
