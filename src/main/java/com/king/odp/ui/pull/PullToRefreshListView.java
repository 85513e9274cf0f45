/*
 * Supplies a ListView as the scrollable child of PullToRefreshBase and answers the base class's
 * two edge checks: whether the list sits at its very top, so a pull down may start, and whether
 * its last row is fully shown, so a pull up may start. The header is wrapped and added as a
 * non-selectable first list row.
 */
package com.king.odp.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The attrs may carry this view's id, so it is cleared on the inner ListView to keep the
		// two from sharing one id.
		listView.setId(View.NO_ID);
		return listView;
	}

	/** 头部作为列表的第一行（不可点击），列表的位置从1开始对应数据 */
	@Override
	protected void addHeaderView(View header) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header);
		getRefreshableView().addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// An empty list counts as at the top; otherwise row 0 must be visible and its top must not
		// sit above the top padding.
		return lv.getCount() == 0 || (lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0) != null && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int last = lv.getCount() - 1;
		if (last < 0) {
			return true;
		}
		// getChildAt takes an index among visible children, so the adapter position is turned into
		// one by subtracting the first visible position.
		View lastChild = lv.getChildAt(lv.getLastVisiblePosition() - lv.getFirstVisiblePosition());
		return lv.getLastVisiblePosition() == last && lastChild != null
				&& lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
