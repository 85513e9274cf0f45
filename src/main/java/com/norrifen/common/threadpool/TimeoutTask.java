/*
 * Acts on a task handle's state when time runs out: a waiting task is removed from the queue and
 * reported as timed out unrun, while a running one is terminated and reported as timed out while
 * running.
 */
package com.norrifen.common.threadpool;

import java.util.TimerTask;

/**
 * 超时控制计时器任务
 * 
 */
public class TimeoutTask extends TimerTask {

	private TaskQueue taskQueue = null;

	private TaskHandleImpl taskHandle = null;

	/**
	 * 构造方法，需要传入任务队列以及任务句柄
	 * 
	 * @param taskQueue
	 * @param taskHandle
	 */
	protected TimeoutTask(TaskQueue taskQueue, TaskHandleImpl taskHandle) {
		this.taskQueue = taskQueue;
		this.taskHandle = taskHandle;
	}

	@Override
	public void run() {
		if ((null == this.taskHandle) || (this.taskQueue == null)) {
			return;
		}

		int state = this.taskHandle.getState();
		// Any other state, such as finished or cancelled, matches no case, so nothing is reported.
		switch (state) {
		case TaskHandle.TASK_STATE_WAITING:
			this.taskQueue.removeTask(this.taskHandle);
			this.taskHandle.getTaskObject().onTaskResponse(
					TaskObject.RESPONSE_TIMEOUT_UNRUN);
			break;

		case TaskHandle.TASK_STATE_RUNNING:
			this.taskHandle.terminateTaskRunning();
			this.taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
			break;
		}
	}
}
