package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Sends the "open special settings" message for a position to the owner's
 * handler.
 * 
 */
final class SettingClickListener implements OnClickListener {

	final HistoryAdapter owner;
	/** The position. */
	private final int position;

	/**
	 * Instantiates a new setting click listener.
	 * 
	 * @param owner
	 *            the owning adapter
	 * @param position
	 *            the position
	 */
	SettingClickListener(HistoryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Message 65603 carries the position in both arg1 and arg2 and no obj.
		owner.handler.obtainMessage(65603, position,
				position).sendToTarget();
	}
}
