package com.king.odp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An abstract <code>List</code> adapter extended from
 * {@link BaseListAdapter} that reuses views through a holder object.
 * 
 * @param <T>
 *            the generic type
 */
public abstract class HolderListAdapter<T> extends BaseListAdapter<T> {

	/**
	 * Instantiates a new holder list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public HolderListAdapter(Context context, List<T> data) {
		super(context, data);
	}

	/**
	 * Builds the convert view. This method invoked for building a view for
	 * converting.
	 * 
	 * @param inflater
	 *            the inflater
	 * @return the view
	 */
	public abstract View buildConvertView(LayoutInflater inflater);

	/**
	 * Builds the holder object for the given view.
	 * 
	 * @param view
	 *            the view
	 * @return the holder
	 */
	public abstract Object buildHolder(View view);

	/**
	 * Bind view datas. Binds datas for the view.
	 * 
	 * @param obj
	 *            the holder.
	 * @param item
	 *            the <code>T</code> Object
	 * @param position
	 *            the position
	 */
	public abstract void bindViewDatas(Object obj, T item, int position);

	/**
	 * New views get a holder stored as their tag; recycled views reuse it, so buildConvertView and
	 * buildHolder run once per view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder = null;
		if (convertView == null) {
			convertView = buildConvertView(inflater);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		// Any binding error, such as null data or a position past its end, is swallowed and the
		// view comes back with stale or empty content.
		try {
			bindViewDatas(holder, data.get(position), position);
		} catch (Exception e) {
		}
		return convertView;
	}

}
