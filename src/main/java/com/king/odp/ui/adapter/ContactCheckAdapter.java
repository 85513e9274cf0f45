package com.king.odp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class ContactCheckAdapter.
 */
public final class ContactCheckAdapter extends HolderListAdapter<ContactInfo>
		implements Filterable {

	/** The check box map. */
	private Map<ContactInfo, Boolean> checkedMap;

	/** The on checked listener. */
	private OnCheckedListener listener;

	/**
	 * Listener notified when contacts are checked or unchecked.
	 * 
	 */
	public interface OnCheckedListener {

		/**
		 * On checked.
		 * 
		 * @param b
		 *            the b
		 * @param info
		 *            the info
		 */
		void onChecked(boolean b, ContactInfo info);
		
		/**
		 * On checked list.
		 * 
		 * @param b
		 *            the b
		 * @param info
		 *            the info
		 */
		void onCheckedList(boolean b, List<ContactInfo> info);
	}

	/** The filter. */
	private ContactFilter filter;

	/** Snapshot of the unfiltered data. */
	private ArrayList<ContactInfo> filteredList;

	/** The filter lock. */
	private final Object filterLock = new Object();

	/**
	 * Maps a sortKey to the index where a run of that key starts.
	 */
	private Map<String, Integer> sortKeyMap;

	/**
	 * Instantiates a new contact check adapter.
	 * 
	 * @param context
	 *            the context
	 * @param data
	 *            the data
	 */
	public ContactCheckAdapter(Context context, List<ContactInfo> data) {
		super(context, data);
		updateSortKeyMap();
		// Keyed by ContactInfo, so its equals and hashCode decide which rows share a check state.
		checkedMap = new HashMap<ContactInfo, Boolean>();
	}

	/**
	 * Update sort key map.
	 */
	public void updateSortKeyMap() {
		// Each new key run records its start index, and a later run of the same key overwrites an
		// earlier one. With keys A, A, B, A this gives A=3, B=2, so only sorted data yields first
		// positions.
		if (sortKeyMap == null) {
			sortKeyMap = new HashMap<String, Integer>();
		} else {
			sortKeyMap.clear();
		}
		if (data != null) {
			String prekey = null;

			for (int i = 0; i < data.size(); i++) {
				String curkey = data.get(i).sortKey;
				// The first row is compared against a single space, so its key is recorded unless
				// it is " ".
				prekey = i - 1 >= 0 ? data.get(i - 1).sortKey : " ";
				if (!prekey.equals(curkey)) {
					sortKeyMap.put(data.get(i).sortKey, i);
				}
			}
		}
		Logger.println("mapSortKey:" + sortKeyMap);
	}

	/**
	 * Update map check box.
	 * 
	 * @param b
	 *            the b
	 */
	public void updateMapCheckBox(boolean b) {
		// Every contact in the current data, which may be a filtered list, is set. The listener
		// gets the whole list in one call. Nothing happens when data is null.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				checkedMap.put(data.get(i), b);
			}
			if (listener != null) {
				listener.onCheckedList(b, data);
			}
		}
	}

	/**
	 * Put check box.
	 * 
	 * @param info
	 *            the info
	 * @param b
	 *            the b
	 */
	public void putCheckBox(ContactInfo info, boolean b) {
		// Records state without notifying the listener; setMapCheckBox notifies.
		checkedMap.put(info, b);
	}

	/**
	 * Sets the map check box.
	 * 
	 * @param info
	 *            the info
	 * @param b
	 *            the b
	 */
	public void setMapCheckBox(ContactInfo info, boolean b) {
		checkedMap.put(info, b);
		if (listener != null) {
			listener.onChecked(b, info);
		}
	}

	/**
	 * Gets the on checked change list listener.
	 * 
	 * @return the on checked change list listener
	 */
	public OnCheckedListener getOnCheckedChangeListListener() {
		return listener;
	}

	/**
	 * Sets the on checked change list listener.
	 * 
	 * @param listener
	 *            the new on checked change list listener
	 */
	public void setOnCheckedChangeListListener(OnCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * The Class ContactViewHolder.
	 */
	public final static class ContactViewHolder {

		/** The name view. */
		public TextView nameView;

		/** The number view. */
		public TextView numberView;

		/** The check box. */
		public CheckBox checkBox;
	}

	@Override
	@SuppressLint("InflateParams")
	public View buildConvertView(LayoutInflater inflater) {
		// Inflating with no parent means the root's layout attributes are not applied.
		return inflater.inflate(R.layout.list_add_constants_item, null);
	}

	@Override
	public Object buildHolder(View convertView) {
		// initializes the items of the holder view
		ContactViewHolder holder = new ContactViewHolder();
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
		holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
		return holder;
	}

	@Override
	public void bindViewDatas(Object obj, ContactInfo item, int position) {
		ContactViewHolder holder = (ContactViewHolder) obj;
		if (item != null) {
			try {
				holder.nameView.setText(item.name);
				holder.numberView.setText(item.getNumber());
				// The state comes from checkedMap, not from the recycled box. The tag holds the
				// bound contact.
				holder.checkBox.setChecked(isCheckedByContactInfo(item));
				holder.checkBox.setTag(item);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	/**
	 * Checks if is checked by contact info.
	 * 
	 * @param info
	 *            the info
	 * @return true, if is checked by contact info
	 */
	public boolean isCheckedByContactInfo(ContactInfo info) {
		// A contact not seen before is stored as unchecked, so this lookup also grows the map.
		if (!checkedMap.containsKey(info)) {
			checkedMap.put(info, false);
		}
		return checkedMap.get(info);
	}

	/**
	 * Gets the position by key.
	 * 
	 * @param key
	 *            the key
	 * @return the position by key
	 */
	public int getpositionByKey(String key) {
		// A key not in the map returns -1: the null Integer fails to unbox and the exception is
		// swallowed.
		int position = -1;
		try {
			position = sortKeyMap.get(key);
		} catch (Exception e) {
		}
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding the key map before notifying keeps index lookups in line with the data being
		// shown, filtered results included.
		updateSortKeyMap();
		super.notifyDataSetChanged();
	}

	/**
	 * Gets the filter.
	 * 
	 * @return the filter
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ContactFilter();
		}
		return filter;
	}

	/**
	 * The Class ContactFilter.
	 */
	final class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults fr = new FilterResults();
			// The first run copies the full data. Later runs filter this copy, not the already
			// filtered data, and changes made to data afterwards are not in it.
			if (filteredList == null) {
				synchronized (filterLock) {
					filteredList = new ArrayList<ContactInfo>(data);
				}
			}
			// An empty constraint restores a copy of the full list.
			if (constraint == null || constraint.length() == 0) {
				ArrayList<ContactInfo> list;
				synchronized (filterLock) {
					list = new ArrayList<ContactInfo>(filteredList);
				}
				fr.values = list;
				fr.count = list.size();
			} else {
				// The number is matched as is, the name in lower case. A contact matching both is
				// added once.
				String filterString = constraint.toString().toLowerCase();
				Logger.d(constraint.toString());
				ArrayList<ContactInfo> list;
				synchronized (filterLock) {
					list = new ArrayList<ContactInfo>(filteredList);
				}
				final ArrayList<ContactInfo> newList = new ArrayList<ContactInfo>();
				final int count = list.size();
				Logger.d("count:" + count);
				for (int i = 0; i < count; i++) {
					ContactInfo info = list.get(i);
					String number = info.getNumber();
					String name = info.getName();
					if (!StringUtils.isBlank(number)
							&& number.contains(filterString)) {
						newList.add(info);
					} else if (!StringUtils.isBlank(name)
							&& name.toLowerCase().contains(filterString)) {
						newList.add(info);
					}
				}
				fr.values = newList;
				fr.count = newList.size();
			}
			return fr;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// With no results the adapter is invalidated instead of notified, so sortKeyMap is not
			// rebuilt then.
			data = (List<ContactInfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
