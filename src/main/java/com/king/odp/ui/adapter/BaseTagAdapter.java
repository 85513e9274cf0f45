/*
 * Holds the tag items and the set of checked positions that a FlowLayout shows, and supplies a
 * View for each item through the abstract getView. Every mutating call except setTagList and a
 * silent addTag ends in notifyDataChanged, which calls the single registered OnDataChangedListener
 * with no null check, so that listener must be set before any such call. Subclasses may override
 * setSelected to mark items as checked in addition to the preset checkedSet.
 */
package com.king.odp.ui.adapter;

import android.view.View;

import com.king.odp.ui.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTagAdapter<T> {

	private OnDataChangedListener listener;

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds checked positions; being a set, duplicates collapse.
	 */
	private HashSet<Integer> checkedSet = new HashSet<Integer>();

	public interface OnDataChangedListener {
		void onChanged();
	}

	private List<T> items;

	/**
	 * Keeps the caller's list itself, so later changes to it by either side are shared; a null
	 * list makes getCount return 0 and the mutators do nothing.
	 */
	public BaseTagAdapter(List<T> data) {
		items = data;
	}

	public BaseTagAdapter(T[] data) {
		// Copies into an ArrayList because the list from Arrays.asList is fixed-size, and add or
		// remove on it would throw.
		items = new ArrayList<T>(Arrays.asList(data));
	}

	public void setSelectedList(int... poses) {
		// Collects the varargs into a set, so setSelectedList(1, 1, 3) stores {1, 3} and a call
		// with no arguments clears the selection.
		Set<Integer> set = new HashSet<Integer>();
		for (int pos : poses) {
			set.add(pos);
		}
		setSelectedList(set);
	}

	public void setSelectedList(Set<Integer> set) {

		// Replaces the selection rather than merging it; a null set leaves nothing checked.
		checkedSet.clear();
		if (set != null) {
			checkedSet.addAll(set);
		}
		notifyDataChanged();
	}

	public HashSet<Integer> getPreCheckedList() {
		// Returns the live set, so edits made by the caller change the selection without any
		// notify.
		return checkedSet;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void notifyDataChanged() {
		listener.onChanged();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public void addTag(T item) {
		addTag(item, false);
	}

	public void addTag(T item, boolean silent) {
		if (items != null) {
			items.add(item);
			if (!silent) {
				notifyDataChanged();
			}

		}

	}

	public void remove(T item) {
		if (items != null) {
			items.remove(item);
			notifyDataChanged();
		}
	}

	public void removeAll(Collection<T> items) {
		if (this.items != null) {
			this.items.removeAll(items);
			notifyDataChanged();
		}
	}

	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataChanged();
		}
	}

	public void addTag(Collection<T> items) {
		if (this.items != null) {
			// Removing first and then re-adding moves an item that is already present to the end
			// instead of listing it twice: [a, b, c] plus [a] gives [b, c, a].
			this.items.removeAll(items);
			this.items.addAll(items);
			notifyDataChanged();
		}
	}

	public void remove(int pos) {
		if (items != null) {
			// Index removal; an index outside 0..size-1 throws IndexOutOfBoundsException.
			items.remove(pos);
			notifyDataChanged();
		}
	}

	public void setTagList(List<T> items) {
		// Does not notify; the caller must call notifyDataChanged to refresh.
		this.items = items;
	}

	public List<T> getTagList() {
		return items;
	}

	/**
	 * 获取条目对应的View
	 * 
	 * @param parent
	 * @param position
	 * @param t
	 * @return
	 */
	public abstract View getView(FlowLayout parent, int position, T t);

	/**
	 * 判断这个条目是否应该被选中
	 * @param position
	 * @param t
	 * @return
	 */
	public boolean setSelected(int position, T t) {
		return false;
	}

}
