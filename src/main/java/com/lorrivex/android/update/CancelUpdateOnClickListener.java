/*
 * Negative-button handler of the update dialog: it closes the dialog, clears the updater's busy
 * flag and notifies any registered listener of the cancellation.
 */
package com.lorrivex.android.update;

import android.content.DialogInterface;

/**
 * 
 * <p>
 * 用于描述Cancel Update的监听器 事件
 */
class CancelUpdateOnClickListener implements DialogInterface.OnClickListener {
	AppUpdater appUpdater;
	boolean forceUpdateFlag;

	CancelUpdateOnClickListener(AppUpdater appUpdater, boolean forceUpdateFlag) {
		this.appUpdater = appUpdater;
		this.forceUpdateFlag = forceUpdateFlag;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		appUpdater.setUpdating(false);
		if (appUpdater.getUpdateListener() != null) {
			appUpdater.getUpdateListener().cancelUpdate();
		}
	}

}
