package com.king.odp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for rows holding a SwipeLayout: a row view is built once by generateView and then
 * filled by fillValues for each position it shows.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** Id of the SwipeLayout inside the row. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
