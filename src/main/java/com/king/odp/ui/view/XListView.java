/*
 * ListView with a pull-down header and a load-more footer. The header is added at construction,
 * while the footer is added in setAdapter so it sits after every row; pull to refresh starts
 * enabled, load more disabled. onTouchEvent tracks raw y between events: pulling down at the top
 * grows the header's visible height, and a pull up with the last row shown enters loading. On
 * release the header enters refreshing if pulled past headerViewHeight, otherwise it collapses to
 * 0.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.odp.R;

/**
 * 带下拉刷新头部和"加载更多"尾部的ListView，两者都可关闭。
 */
public class XListView extends ListView {

	private XListViewHeader headerView;
	RelativeLayout headerViewContent;
	int headerViewHeight;
	private View footerView;
	private TextView footerHintView;
	private ProgressBar footerProgressBar;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing;
	private boolean enablePullLoad;
	private boolean pullLoading;
	/**
	 * -1 means no reference position; reset when a gesture ends.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		headerView = new XListViewHeader(context);
		headerViewContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		addHeaderView(headerView);

		footerView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		footerHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// Footer content starts hidden, matching load more being disabled.
		footerView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);

		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderHeightListener(this));
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// 尾部最后加入，保证在所有数据之后；再次设置时先取下，尾部只有一个
		removeFooterView(footerView);
		addFooterView(footerView);
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE keeps the header's space in the list while hiding its content.
		headerViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		View content = footerView.findViewById(R.id.xlistview_footer_content);
		if (enable) {
			// Enabling clears any loading state and resets the footer to its normal hint.
			pullLoading = false;
			content.setVisibility(View.VISIBLE);
			footerHintView.setText(R.string.xlistview_footer_hint_normal);
			footerProgressBar.setVisibility(View.GONE);
			// A tap on the footer goes to a FooterClickListener holding this view.
			footerView.setOnClickListener(new FooterClickListener(this));
		} else {
			content.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	/** 进入"加载中"状态 */
	void startLoadMore() {
		// Does nothing while load more is disabled.
		if (!enablePullLoad) {
			return;
		}
		pullLoading = true;
		footerHintView.setText(R.string.xlistview_header_hint_loading);
		footerProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down was seen, the first move gets a reference point and a delta of 0 rather than
		// a jump from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 adds resistance: a 90 px finger move grows the header by 50 px.
				headerView.setVisiableHeight((int) (deltaY / 1.8f) + headerView.getVisiableHeight());
				// Ready once the visible part passes headerViewHeight.
				headerView.setState(headerView.getVisiableHeight() > headerViewHeight
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
				// Keeps the list pinned at its first row while the header grows.
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				startLoadMore();
			}
			break;
		// Up, cancel and any other action end the pull: past the threshold the header enters
		// refreshing, otherwise it is hidden.
		default:
			lastY = -1;
			if (enablePullRefresh && headerView.getVisiableHeight() > headerViewHeight) {
				pullRefreshing = true;
				headerView.setState(XListViewHeader.STATE_REFRESHING);
			} else {
				headerView.setVisiableHeight(0);
			}
			break;
		}
		// The list still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}
}
