/*
 * Vertical picker built on a ScrollView holding one column of TextViews, padded with offset blank
 * items above and below so the first and last real items can reach the middle row. Scrolling
 * recolors the items by which one is nearest the middle, and lifting the finger posts scrollerTask
 * after checkDelay ms. selectedIndex counts the blank items, while getSeletion and the
 * OnSelectionListener see it minus offset. setOffset must come before setItems, which uses offset
 * for the padding and the view height.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直滚动的文字列表，停下时对齐到最近的一项，
 * 中间一项为选中项，上下各留offset个空白项。
 */
public class WheelView extends ScrollView {

	/** 滚轮停在某项时回调 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/** 选中项变化时回调，selection不含offset */
	public interface OnSelectionListener {
		void onSelect(int selection, String item);
	}

	/** setSelet开始滚动时回调 */
	public interface OnSelectListener {
		void onSelect(int index);
	}

	/**
	 * Does nothing; a subclass overrides onSelected.
	 */
	public static class OnSelectedListener implements OnWheelViewListener {
		@Override
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();

	/** 选中项上下的空白项个数 */
	int offset = 1;
	/**
	 * Visible row count, set by setItems.
	 */
	int displayItemCount;
	int selectedIndex = 1;
	int initialY;
	int itemHeight = 0;
	int viewWidth;
	/**
	 * Delay in ms before scrollerTask runs after the finger lifts.
	 */
	int checkDelay = 50;
	Paint paint;
	Runnable scrollerTask;
	OnSelectListener selectListener;
	private int[] selectedAreaBorder;
	private OnWheelViewListener onWheelViewListener;
	private OnSelectionListener onSelectionListener;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		scrollerTask = new SnapRunnable(this);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		// The first real item sits after offset blanks, so selection starts there.
		this.selectedIndex = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		// Each pass adds one blank at both ends; offset 2 and items A, B give "", "", A, B, "",
		// "".
		for (int i = 0; i < offset; i++) {
			items.add(0, "");
			items.add("");
		}
		// Offset blank rows above, the selected row, offset rows below.
		displayItemCount = offset * 2 + 1;
		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// Colors for scroll 0, where the item at index offset sits in the middle.
		refreshItemView(0);
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(15);
		tv.setPadding(padding, padding, padding, padding);
		// Only the first created item is measured; its height stands for every row, and the view
		// height is set to fit displayItemCount rows if layout params already exist.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// At least the top plus bottom padding.
			itemHeight = Math.max(tv.getMeasuredHeight(), padding * 2);
			if (getLayoutParams() != null) {
				getLayoutParams().height = itemHeight * displayItemCount;
			}
		}
		return tv;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	/** 选中项为蓝色，其余为灰色 */
	private void refreshItemView(int y) {
		// Until a row is measured there is no height to divide by.
		if (itemHeight == 0) {
			return;
		}
		// The middle item is the number of rows scrolled past plus offset, rounded to the nearest;
		// e.g. itemHeight 60, offset 1, y 100: 1 + 1 = 2, remainder 40 > 30, so 3.
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2) {
			position = position + 1;
		}
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			itemView.setTextColor(position == i ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
		}
	}

	/** 选中区域的上下边界 */
	int[] obtainSelectedAreaBorder() {
		// Computed once and cached; e.g. itemHeight 60, offset 1 gives 60 and 120.
		if (selectedAreaBorder == null) {
			selectedAreaBorder = new int[2];
			selectedAreaBorder[0] = itemHeight * offset;
			selectedAreaBorder[1] = itemHeight * (offset + 1);
		}
		return selectedAreaBorder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(android.graphics.drawable.Drawable background) {
		// The given drawable is not used: the background is always an IndicatorDrawable, with the
		// paint and width prepared first.
		if (viewWidth == 0) {
			viewWidth = getResources().getDisplayMetrics().widthPixels;
		}
		if (paint == null) {
			paint = new Paint();
			paint.setColor(Color.parseColor("#83cde6"));
			paint.setStrokeWidth(dip2px(1f));
		}
		super.setBackgroundDrawable(new IndicatorDrawable(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		// Installs the indicator background again after viewWidth takes the new width.
		setBackgroundDrawable(null);
	}

	/** 滚动停止后回调监听 */
	void onSeletedCallBack() {
		// An index outside items produces no callback.
		if (selectedIndex < 0 || selectedIndex >= items.size()) {
			return;
		}
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
		if (onSelectionListener != null) {
			onSelectionListener.onSelect(getSeletion(), items.get(selectedIndex));
		}
	}

	/** 滚动到position，滚动开始时通知selectListener */
	public void setSelet(int position) {
		// The padded index is stored at once; the scrolling runnable is queued with post and runs
		// later on the UI thread.
		selectedIndex = position + offset;
		post(new SelectItemRunnable(this, position, selectedIndex));
	}

	public void setSeletion(int position) {
		selectedIndex = position + offset;
		post(new ScrollToItemRunnable(this, position));
	}

	public String getSeletedItem() {
		// The index includes the blank padding, so it indexes items directly.
		return items.get(selectedIndex);
	}

	public int getSeletion() {
		return selectedIndex - offset;
	}

	@Override
	public void fling(int velocityY) {
		// Fling speed is cut to a third, so a swipe moves the wheel fewer rows.
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Scroll position at finger lift, recorded for scrollerTask.
			initialY = getScrollY();
			postDelayed(scrollerTask, checkDelay);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public void setOnSelectionListener(OnSelectionListener onSelectionListener) {
		this.onSelectionListener = onSelectionListener;
	}

	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel; e.g. 15 dp at density 2 gives 30.
		return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
