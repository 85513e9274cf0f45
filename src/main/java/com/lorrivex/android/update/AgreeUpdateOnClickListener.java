/*
 * Positive-button handler of the update dialog: it closes the dialog, starts AppUpdater.update,
 * then tells any registered listener that the user confirmed.
 */
package com.lorrivex.android.update;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 
 * <p>
 * 用于描述Agree Update的监听器 事件
 */
public class AgreeUpdateOnClickListener implements DialogInterface.OnClickListener {

	AppUpdater updater;

	AgreeUpdateOnClickListener(AppUpdater updater, Context context) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		updater.update();
		if (updater.getUpdateListener() != null) {
			updater.getUpdateListener().confirmUpdate();
		}
	}

}
