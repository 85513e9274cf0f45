package com.king.odp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An abstract base class for <code>List</code> view adapters. It should be
 * extended for binding the data to a <code>List</code> view.
 * 
 * 
 * @param <T>
 *            the generic type
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 and getItem returns null.
	 */
	protected List<T> data;

	/** The inflater. */
	protected LayoutInflater inflater;

	/** The context. */
	protected Context context;

	/**
	 * Instantiates a new base list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the list data
	 */
	public BaseListAdapter(Context context, List<T> data) {
		super();
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		if (data == null) {
			return null;
		}
		return data.get(position);
	}

	/**
	 * The id is just the position, so an id follows the slot, not the item.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets the list data.
	 * 
	 * @param list
	 *            the new list data
	 */
	public void setListData(List<T> list) {
		// Only the reference is replaced; call notifyDataSetChanged to refresh the list.
		this.data = list;
	}

	/**
	 * Gets the list data.
	 * 
	 * @return the list data
	 */
	public List<T> getListData() {
		return data;
	}

}
