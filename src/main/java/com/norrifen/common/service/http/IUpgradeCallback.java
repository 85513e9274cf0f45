/*
 * Upgrade download callback contract; it redeclares four inherited download callbacks unchanged,
 * so the paused and waiting callbacks still apply.
 */
package com.norrifen.common.service.http;

import android.content.Context;

public interface IUpgradeCallback extends IDownloadCallback {

	/**
	 * 成功下载文件回调方法
	 */
	@Override
	void successDownloadCallback(Context context);

	/**
	 * 进度条发生变化
	 * 
	 * @param end
	 * @param fileSize
	 */
	@Override
	void onProgressChanged(long end, long fileSize);

	@Override
	void startDownloadCallback();

	@Override
	void canceledCallback();

}
