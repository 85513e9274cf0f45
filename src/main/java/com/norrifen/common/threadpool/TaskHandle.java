package com.norrifen.common.threadpool;

/**
 * Proxy Pattern
 * 
 */
public interface TaskHandle {

	/**
	 * 任务初始化状态
	 */
	static final int TASK_STATE_INITIALIZE = 0;

	/**
	 * 任务等待状态
	 */
	static final int TASK_STATE_WAITING = 1;

	/**
	 * 任务运行状态
	 */
	static final int TASK_STATE_RUNNING = 2;

	/**
	 * 任务完成状态
	 */
	static final int TASK_STATE_FINISHED = 3;

	/**
	 * 任务被取消
	 */
	static final int TASK_STATE_CANCEL = 4;

	/**
	 * 任务在运行中被取消
	 */
	static final int TASK_STATE_CANCELRUNNING = 5;

	/**
	 * 取任务状态
	 * 
	 * @return the state of task
	 *         <ul>
	 *         <li>{@link #TASK_STATE_INITIALIZE}</li>
	 *         <li>{@link #TASK_STATE_WAITING}</li>
	 *         <li>{@link #TASK_STATE_RUNNING}</li>
	 *         <li>{@link #TASK_STATE_FINISHED}</li>
	 *         <li>{@link #TASK_STATE_CANCEL}</li>
	 *         <li>{@link #TASK_STATE_CANCELRUNNING}</li>
	 *         </ul>
	 */
	int getState();

	/**
	 * Returns the wrapped task. TimeoutTask uses the result without a null check when reporting
	 * timeouts, so a handle that can time out must return non-null.
	 */
	TaskObject getTaskObject();

	/**
	 * 取消当前任务
	 */
	boolean cancel();

	/**
	 * 当前工作已经完成
	 */
	void finish();

}
