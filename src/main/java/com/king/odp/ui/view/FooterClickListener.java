/*
 * Click handler that forwards any click on its view to the owning list view's startLoadMore.
 */
package com.king.odp.ui.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView xListView) {
		this.listView = xListView;
	}

	@Override
	public final void onClick(View view) {
		listView.startLoadMore();
	}

}
