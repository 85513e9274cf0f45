/*
 * Wraps one queued task: TaskQueue runs it on a worker thread, and cancel, finish or the timeout
 * task change its state. run takes the task only while it is still waiting, and records the thread
 * so that cancel can interrupt it. Locking on the handle stops the switch from waiting to running
 * and a cancel from interleaving.
 */
package com.norrifen.common.threadpool;

/**
 * 任务句柄：记录任务状态和运行它的线程，由TaskQueue的工作线程执行
 * 
 */
public class TaskHandleImpl implements TaskHandle, Runnable {

	private final TaskQueue taskQueue;

	private final TaskObject taskObject;

	private volatile int state = TASK_STATE_INITIALIZE;

	private Thread runningThread;

	protected TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	/**
	 * A waiting task leaves the queue; a running task is interrupted.
	 */
	@Override
	public synchronized boolean cancel() {
		if (state == TASK_STATE_WAITING) {
			taskQueue.removeTask(this);
		} else if (state == TASK_STATE_RUNNING) {
			terminateTaskRunning();
		} else {
			return false;
		}
		taskObject.stopTimeoutTimer();
		taskObject.onCancelTask();
		return true;
	}

	@Override
	public void finish() {
		state = TASK_STATE_FINISHED;
	}

	/**
	 * Marks the running task cancelled and interrupts its thread.
	 */
	synchronized void terminateTaskRunning() {
		state = TASK_STATE_CANCELRUNNING;
		if (runningThread != null) {
			runningThread.interrupt();
		}
	}

	@Override
	public void run() {
		synchronized (this) {
			if (state != TASK_STATE_WAITING) {
				return;
			}
			state = TASK_STATE_RUNNING;
			runningThread = Thread.currentThread();
		}
		try {
			taskObject.runTask();
			// A cancel moves the state to CANCELRUNNING, so a cancelled task that still returns
			// normally gets no success response.
			if (state == TASK_STATE_RUNNING) {
				taskObject.onTaskResponse(TaskObject.RESPONSE_SUCCESS);
			}
		} catch (InterruptedException e) {
			// cancelled or timed out: the canceller has told the task
		} finally {
			taskObject.stopTimeoutTimer();
			synchronized (this) {
				runningThread = null;
				// Clears the interrupt flag so the pooled thread starts its next task
				// uninterrupted.
				Thread.interrupted();
			}
			if (state == TASK_STATE_RUNNING) {
				finish();
			}
		}
	}
}
