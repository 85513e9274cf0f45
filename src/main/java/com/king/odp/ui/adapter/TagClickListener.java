package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.king.odp.ui.entity.ContactInfo;

/**
 * Removes the clicked tag from its adapter and notifies the adapter's remove
 * listener.
 * 
 */
final class TagClickListener implements OnClickListener {

	/** The info. */
	private final ContactInfo info;
	
	final TagAdapter owner;

	/**
	 * Instantiates a new tag click listener.
	 * 
	 * @param owner the owning adapter
	 * @param info the info
	 */
	TagClickListener(TagAdapter owner, ContactInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		// The listener runs first, while the adapter still holds info; the removal follows whether
		// or not a listener is set.
		if (owner.onRemoveListener != null) {
			owner.onRemoveListener.onRemove(info);
		}
		owner.remove(info);
	}

}
