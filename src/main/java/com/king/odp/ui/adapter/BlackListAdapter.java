package com.king.odp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class BlackListAdapter.
 */
public final class BlackListAdapter extends HolderListAdapter<ContactInfo> {

	/** The check box map. */
	private Map<Integer, Boolean> checkedMap;

	/**
	 * Instantiates a new black list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public BlackListAdapter(Context context, List<ContactInfo> data) {
		super(context, data);
		// Every current row starts unchecked.
		updateMapCheckBox(false);
	}

	/**
	 * Update map check box.
	 * 
	 * @param b
	 *            the b
	 */
	public void updateMapCheckBox(boolean b) {
		// Keyed by row position, not contact. Checks stay with positions when data is reordered or
		// replaced until this runs again, and entries past a shrunk list remain.
		if (checkedMap == null) {
			checkedMap = new HashMap<Integer, Boolean>();
		}
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				checkedMap.put(i, b);
			}
		}
	}

	/**
	 * Sets the map check box.
	 * 
	 * @param position
	 *            the position
	 * @param b
	 *            the b
	 */
	public void setMapCheckBox(int position, boolean b) {
		checkedMap.put(position, b);
	}

	/**
	 * The Class BlackViewHolder.
	 */
	public final static class BlackViewHolder {

		/** The check box. */
		public CheckBox checkBox;

		/** The name view. */
		public TextView nameView;

		/** The number view. */
		public TextView numberView;
	}

	@Override
	@SuppressLint("InflateParams")
	public View buildConvertView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.list_black_item, null);
	}

	@Override
	public Object buildHolder(View convertView) {
		BlackViewHolder holder = new BlackViewHolder();
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
		holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
		return holder;
	}

	@Override
	public void bindViewDatas(Object obj, ContactInfo item, final int position) {
		BlackViewHolder holder = (BlackViewHolder) obj;
		if (item != null) {
			try {
				// The name is hidden when it equals the number, both null counting as equal, so
				// the same text is not shown twice.
				if (equals(item.getNumber(), item.getName())) {
					holder.nameView.setVisibility(View.GONE);
				} else {
					holder.nameView.setVisibility(View.VISIBLE);
				}
				holder.nameView.setText(item.getName());
				holder.numberView.setText(item.getNumber());
				holder.checkBox.setChecked(isCheckedByPosition(position));
				// A new listener on each bind ties the box to the position this recycled view now
				// shows.
				holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Equals.
	 * 
	 * @param src
	 *            the src
	 * @param traget
	 *            the traget
	 * @return true, if successful
	 */
	public boolean equals(String src, String traget) {
		// Null equals only null; otherwise String.equals decides.
		if (src == null) {
			return src == traget;
		}
		return src.equals(traget);
	}

	/**
	 * Checks if is checked by position.
	 * 
	 * @param position
	 *            the position
	 * @return true, if is checked by position
	 */
	public boolean isCheckedByPosition(int position) {
		// A position never set is stored and reported as unchecked.
		try {
			if (!checkedMap.containsKey(position)) {
				checkedMap.put(position, false);
			}
			return checkedMap.get(position);
		} catch (Exception e) {
			return false;
		}
	}

}
