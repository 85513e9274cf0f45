/*
 * Adds a load-more footer to a ListView. Both a click on the footer and an idle scroll that ends
 * at the bottom call onRefresh, which forwards to the registered OnRefreshListener. onScroll sets
 * a flag when the last row is in view, and onScrollStateChanged acts on it once scrolling stops.
 * While isTouchToTop is true, both the flag and the request are blocked. Callers switch the footer
 * between states with showControll and hideMoreView.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;

/**
 * 给Listview增加一个加载更多功能
 * 
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives the load-more request, both from a footer click and from an idle scroll at the
	 * bottom.
	 */
	public interface OnRefreshListener {

		void onRefresh();
	}

	/**
	 * True while the last adapter row, footer included, is in view; set by onScroll and cleared
	 * once a load request is sent.
	 */
	private boolean isBottomScroll;

	private static final String MYTAG = "---CustomListView---";

	private ProgressBar loadingProgressBar;

	private LayoutInflater mInflater;

	private OnRefreshListener mOnRefreshListener;

	private RelativeLayout bottomView;

	private View moreView;

	private View loadView;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * With confirm true the footer becomes GONE and is removed only when a footer exists and
	 * canRefresh is true; with confirm false it becomes visible and is added back when the list
	 * has no footer. Nothing happens when init returned early in edit mode, since bottomView is
	 * then null.
	 */
	public void hideMoreView(boolean confirm, boolean canRefresh){
		int count = getFooterViewsCount();
		if(bottomView != null){
			if(confirm) {
				bottomView.setVisibility(View.GONE);
				if(count > 0){
					Log.d(MYTAG, "removeFooterView bottomView");
					if(canRefresh) removeFooterView(bottomView);	
				}
			} else{
				bottomView.setVisibility(View.VISIBLE);
				if(count <= 0)
					addFooterView(bottomView);
			}
		}
	}

	private final void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		// 获取每次更新都会用的LayoutInflater
		mInflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bottomView = (RelativeLayout) mInflater.inflate(
		        R.layout.custom_listview_more_btn, this, false);
		// 加载更多的view
		moreView = bottomView.findViewById(R.id.normal_more_state);
		// 正在加载view
		loadView = bottomView.findViewById(R.id.loading_more_state);
		// 获取加载更多的view的按钮（加载进度条）的引用
		loadingProgressBar = (ProgressBar) bottomView
		        .findViewById(R.id.footer_loading);
		// 给加载更多viewd对象添加点击事件
		bottomView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(MYTAG, "bottomView onClick--->>>");
				loadingProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
		addFooterView(bottomView);// 添加底部视图 必须在setAdapter前

		// The listener is set on super so the list itself receives the scroll events that drive
		// the bottom check.
		super.setOnScrollListener(this);
	}

	public void isShowLoadingProgressBar(int visidable){
		if(loadingProgressBar != null){
			loadingProgressBar.setVisibility(visidable);
		}
	}
	
	public final void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount) {
		// Example: 20 rows, first visible 15 and 5 visible gives 15 + 5 = 20, so the bottom counts
		// as reached; an empty list never does.
		if (totalItemCount > 0 && totalItemCount <= firstVisibleItem + visibleItemCount && !isTouchToTop) { // 底部
			isBottomScroll = true; // 可以加载更多
		} else {
			isBottomScroll = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滚动空闲
			// Clearing the flag after firing means one stop at the bottom gives one request.
			if (isBottomScroll && !isTouchToTop) { // 底部 并且向上滑动
				onRefresh();
				isBottomScroll = false;
			}
		}
	}

	private float y;
	/**
	 * Set only by onTouch: true after a move below the last ACTION_DOWN point, false after a move
	 * above it.
	 */
	private boolean isTouchToTop;

	/**
	 * Called when a touch event is dispatched to a view. This allows listeners
	 * to get a chance to respond before the target view.
	 * 
	 * @param v
	 *            The View the touch event has been dispatched to.
	 * @param event
	 *            The MotionEvent object containing full information about the
	 *            event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// 如果是自己滚动
		if (v == this && event.getAction() == MotionEvent.ACTION_DOWN) {
			y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
		        && (event.getY() - y) > 0) {
			isTouchToTop = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
		        && (event.getY() - y) < 0) {
			isTouchToTop = false;
		}
		// Returning false leaves the event for the list's own handling.
		return false;
	}

	/**
	 * 设置监听事件，回调
	 * 
	 * @param onRefreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * true shows the loading layout and hides the load-more layout and its progress bar; false
	 * does the reverse.
	 */
	public void showControll(boolean load){
		LogX.getInstance().debug("CustomListView", "---showControll---load->" + load); 
		if(load){
			loadView.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}else{
			loadView.setVisibility(View.GONE);
			loadingProgressBar.setVisibility(View.VISIBLE);
			moreView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 添加底部默认样式加载更多
	 */
	public void addFooterView() {
		addFooterView(bottomView);
	}
	
	/**
	 * isShown is false when the footer or any ancestor is not visible, or when the footer has no
	 * parent.
	 */
	public boolean isFooterVisiable(){
		return bottomView.isShown();
	}
}
