package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.king.odp.ui.entity.SignHist;

/**
 * Sends the "use sign" message with the sign id to the owner's handler.
 * 
 */
final class UseClickListener implements OnClickListener {

	final HistoryAdapter owner;
	
	/** The item. */
	private final SignHist hist;

	/** The position. */
	private final int position;

	/**
	 * Instantiates a new use click listener.
	 * 
	 * @param owner
	 *            the owning adapter
	 * @param position
	 *            the position
	 * @param hist
	 *            the sign hist
	 */
	UseClickListener(HistoryAdapter owner, int position, SignHist hist) {
		this.owner = owner;
		this.position = position;
		this.hist = hist;
	}

	@Override
	public void onClick(View v) {
		// Message 65576 carries the position in both args; obj is the sign id, not the SignHist.
		owner.handler.obtainMessage(65576, position,
				position, hist.signId).sendToTarget();
	}

}
