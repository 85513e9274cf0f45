package com.norrifen.common.download;

import android.content.Context;
import android.os.Handler;

/**
 * 下载管理类
 */
public interface IDownloadTaskManager {

	/**
	 * 关闭数据库
	 */
	public void closeDB();

	/**
	 * 取得所有下载任务
	 * @param context
	 * @return
	 */
	public int getTasksCount(Context context);

	/**
	 * 取得所有下载中的任务
	 * @param context
	 * @return
	 */
	public int getDownLoadingTaskCount(Context context);

	/**
	 * 恢复下载任务
	 * @param context
	 */
	public void initDownLoadMgr(Context context);

	/**
	 * 停止其它正在下载的任务
	 * @param context
	 * @param taskID 该ID以外的下载任务将停止
	 */
	public void setOtherRunTask2Waiting(Context context, int taskID);
	
	/**
	 * 刷新屏幕内的下载进度
	 * @param context
	 * @param uiItemometer 主要用来通知列表画面中下载图标执行动画
	 * @param uiListometer
	 */
	public void updateItemsHandler(Context context,
			Handler uiItemometer,
			Handler uiListometer);

	/**
	 * 更新任务队列最大可并行下载任务数
	 */
	public void updateDownloadMaxCount(int newCount);
	
}
