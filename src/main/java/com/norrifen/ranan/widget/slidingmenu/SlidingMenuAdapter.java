/*
 * Supplies a list view with sliding-menu rows: it keeps the item list and the selected position,
 * and asks each item to build its own row, flagged as selected when its position matches. Changing
 * either the list or the selection refreshes the attached list.
 */
package com.norrifen.ranan.widget.slidingmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SlidingMenuAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts at 0, so the first row shows as selected until setSelectedIndex is called.
	 */
	private int mSelectedIndex;
	private List<SlidingMenuItem> menuItemList;

	public SlidingMenuAdapter(Context context) {
		mContext = context;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	@Override
	public int getCount() {
		return menuItemList == null ? 0 : menuItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null when no list is set or the position is outside 0..size-1, and getView then
		// returns a null row.
		return menuItemList == null || position < 0
				|| position >= menuItemList.size() ? null : menuItemList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlidingMenuItem item = (SlidingMenuItem) getItem(position);
		if (item == null) {
			return null;
		}
		return item.getMenuView(mContext, convertView, position == mSelectedIndex);
	}

    public void setSlidingMenus(List<SlidingMenuItem> menuList) {
        // When a different list replaces the old one, the old list object is emptied first.
        // Passing the same list again keeps its contents.
        if (menuItemList != null && menuItemList != menuList) {
            menuItemList.clear();
        }
        menuItemList = menuList;
        notifyDataSetChanged();
    }

}
