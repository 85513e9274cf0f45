package com.norrifen.common.threadpool;

import java.util.TimerTask;

/**
 * 异步任务对象，每个需要异步执行的对象都应该实现该接口，定义Command Pattern
 */
public interface TaskObject {

	/**
	 * 正常回调
	 */
	static final int RESPONSE_SUCCESS = 0; /* 运行正常结束 */

	/**
	 * 超时取消回调，即在等待时间片内未开始运行
	 */
	static final int RESPONSE_TIMEOUT_UNRUN = 1; /* 超时未执行 */

	/**
	 * 超时回调，即已经开始运行但一直持续到超时，该任务需要终止运行
	 */
	static final int RESPONSE_TIMEOUT_RUNNING = 2; /* 运行中断 */

	/**
	 * 执行任务的实体对象
	 */
	void runTask() throws InterruptedException;

	/**
	 * 任务运行完成，结束回调
	 * 
	 * @see #RESPONSE_SUCCESS
	 * @see #RESPONSE_TIMEOUT_UNRUN
	 * @see #RESPONSE_TIMEOUT_RUNNING
	 */
	void onTaskResponse(int reason);

	/**
	 * 任务取消回调
	 */
	void onCancelTask();

	/**
	 * 设置超时回调任务
	 * 
	 */
	void setTimeoutTask(TimerTask timeoutTask);

	/**
	 * 启动超时检测计时器
	 * 
	 */
	void startTimeoutTimer();

	/**
	 * 关闭超时检测计时器
	 * 
	 */
	void stopTimeoutTimer();
}
