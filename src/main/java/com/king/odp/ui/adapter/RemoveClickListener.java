package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.king.odp.ui.view.SwipeLayout;

/**
 * Closes the swipe layout and asks the owner's handler to remove the item.
 * 
 */
final class RemoveClickListener implements OnClickListener {

	final HistoryAdapter owner;
	/** The layout. */
	private final SwipeLayout layout;

	/** The position. */
	private final int position;

	/**
	 * Instantiates a new removes the click listener.
	 * 
	 * @param owner
	 *            the owning adapter
	 * @param layout
	 *            the layout
	 * @param position
	 *            the position
	 */
	RemoveClickListener(HistoryAdapter owner, SwipeLayout layout, int position) {
		this.owner = owner;
		this.layout = layout;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The layout closes first. The list is read at click time, so the message carries whatever
		// item now sits at the stored position.
		layout.close();
		// remove message
		owner.handler.obtainMessage(65604,
				owner.list.get(position)).sendToTarget();
	}

}
