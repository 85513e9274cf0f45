/*
 * Flow layout whose children come from a BaseTagAdapter. Setting the adapter registers this view
 * as its change listener and builds one tag view per item, and each change notice rebuilds all of
 * them. A tag is marked selected when its index is in the adapter's pre-checked list or the
 * adapter's setSelected returns true for it.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.king.odp.ui.adapter.BaseTagAdapter;

/**
 * 显示BaseTagAdapter中标签的流式布局，数据变化时重建标签。
 */
public class TagFlowLayout extends FlowLayout implements BaseTagAdapter.OnDataChangedListener {

	private BaseTagAdapter adapter;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(BaseTagAdapter adapter) {
		this.adapter = adapter;
		// The adapter must not be null; the listener registered here is what triggers each
		// rebuild.
		adapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		// Every tag view is discarded and recreated, so state held only in the old views is not
		// kept.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			View tagView = adapter.getView(this, i, item);
			// setSelected is asked only for an index not already in the pre-checked list.
			tagView.setSelected(adapter.getPreCheckedList().contains(i) || adapter.setSelected(i, item));
			addView(tagView);
		}
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}
}
