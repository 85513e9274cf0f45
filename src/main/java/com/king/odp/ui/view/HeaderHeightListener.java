/*
 * Copies the header content's laid-out height into the list view on the next global layout, then
 * unregisters itself so the copy happens only once.
 */
package com.king.odp.ui.view;

import android.view.ViewTreeObserver;

final class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	HeaderHeightListener(XListView xListView) {
		this.listView = xListView;
	}

	@Override
	public final void onGlobalLayout() {
		listView.headerViewHeight = listView.headerViewContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
