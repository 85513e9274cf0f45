package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.king.odp.ui.entity.SignHist;

/**
 * Sends the "special set" message for an item to the owner's handler.
 * 
 */
final class SpecialClickListener implements OnClickListener {
	
	final HistoryAdapter owner;
	
	/** The item. */
	private final SignHist hist;

	/** The position. */
	private final int position;

	/**
	 * Instantiates a new special click listener.
	 * 
	 * @param owner
	 *            the owning adapter
	 * @param position
	 *            the position
	 * @param hist
	 *            the item
	 */
	SpecialClickListener(HistoryAdapter owner, int position, SignHist hist) {
		this.owner = owner;
		this.position = position;
		this.hist = hist;
	}

	@Override
	public void onClick(View v) {
		// Message 65605 carries the position in both arg1 and arg2, and the whole SignHist as obj.
		owner.handler.obtainMessage(65605,
				position, position, hist).sendToTarget();
	}

}
