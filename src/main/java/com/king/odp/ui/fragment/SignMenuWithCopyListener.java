/*
 * Builds a three-entry context menu in group 0: item 1 is set as my signature, item 2 is set as
 * special and item 3 is copy, ordered 1 to 3.
 */
package com.king.odp.ui.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.king.odp.R;

final class SignMenuWithCopyListener implements View.OnCreateContextMenuListener {
	final LibraryFragment fragment;

	SignMenuWithCopyListener(LibraryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 1, R.string.set_as_my_signature);
		menu.add(0, 2, 2, R.string.set_as_special);
		menu.add(0, 3, 3, R.string.copy);
	}
}
