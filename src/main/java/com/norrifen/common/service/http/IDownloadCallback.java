package com.norrifen.common.service.http;

import android.content.Context;

/**
 * 下载文件回调接口
 * 
 */
public interface IDownloadCallback {

	/**
	 * 成功下载文件回调方法
	 */
	void successDownloadCallback(Context context);

	/**
	 * 进度条发生变化
	 * 
	 * @param end
	 * @param fileSize
	 */
	void onProgressChanged(long end, long fileSize);

	/**
	 * 开始回调
	 */
	void startDownloadCallback();

	/**
	 * 暂停回调方法
	 */
	void pausedCallback();

	/**
	 * 等待空闲回调方法
	 */
	void waitingCallback();

	/**
	 * 取消下载回调
	 */
	void canceledCallback();
}
