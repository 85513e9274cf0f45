/*
 * Supplies a ScrollView to PullToRefreshBase and reports the pull edges from its scroll offset: at
 * the top when scrollY is 0, and at the end once the offset reaches the content height minus the
 * view height.
 */
package com.king.odp.ui.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView，布局中写在其内的子View放入ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// With no content child the end always counts as reached; e.g. content 1500 px in a 1000
		// px view is at its end once scrollY reaches 500.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
