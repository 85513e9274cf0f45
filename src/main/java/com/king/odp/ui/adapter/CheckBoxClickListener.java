package com.king.odp.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

/**
 * Stores the clicked box's state for its row position.
 */
final class CheckBoxClickListener implements OnClickListener {

	private final int position;

	final BlackListAdapter owner;

	CheckBoxClickListener(BlackListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.setMapCheckBox(position, ((CheckBox) v).isChecked());
	}

}
