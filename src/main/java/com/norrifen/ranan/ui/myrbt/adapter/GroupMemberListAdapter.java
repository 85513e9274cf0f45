/*
 * Shows contacts with one checkbox each and records the checked state by row index in a
 * SparseBooleanArray. getSelectedContacts and getUnselectedContacts split listData using that
 * array. Each bind attaches a fresh change listener that writes the row's state and then restores
 * the stored state. Clicking the row flips the checkbox, which fires that listener. Both
 * setListData overloads clear the selections, because the stored states follow indexes, not
 * contacts.
 */
package com.norrifen.ranan.ui.myrbt.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.model.RBTContact;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListAdapter extends BaseAdapter {
	private List<RBTContact> listData;                  	// 联系人列表数据
	private LayoutInflater mInflater;                   	// 页面填充控件
	/**
	 * Row index to checked state; an index with no entry counts as unchecked.
	 */
	private SparseBooleanArray selectedMap = new SparseBooleanArray();
	private boolean isArabic; // 是否使用阿拉伯语布局
	/**
	 * 创建成员选择列表，用于需要选择多个成员时使用
	 * @param mContext
	 * @param listData
	 * @param isArabic
	 */
	public GroupMemberListAdapter(Context mContext,
			List<RBTContact> listData,boolean isArabic) {

		mInflater = LayoutInflater.from(mContext);
		this.listData = listData;
		this.isArabic  = isArabic;

	}
	/**
	 * 创建只包含单个联系人的成员列表
	 * @param mContext
	 * @param contact
	 */
	public GroupMemberListAdapter(Context mContext,
			RBTContact contact) {
		mInflater = LayoutInflater.from(mContext);
		// listData is always null at this point, so a new one-element list is built. isArabic
		// stays false, so the default layout is used.
		if (listData == null) {
			listData = new ArrayList<RBTContact>();
		}
		listData.clear();
		listData.add(contact);
	}

	@Override
	public int getCount() {
		if (listData == null) {
			return 0;
		}
		return listData.size();
	}

	@Override

	public Object getItem(int position) {
		if (listData == null) {
			return null;
		}
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<RBTContact> getListData() {
		return listData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(isArabic?R.layout.myrbt_contact_list_item_new_ar:R.layout.myrbt_contact_list_item_new,
					null);
			holder.name = (TextView)convertView.findViewById(R.id.myrbt_contact_list_item_name);
			holder.phoneNumber = (TextView)convertView.findViewById(R.id.myrbt_contact_list_item_phonenumber);
			holder.checkItem = (CheckBox)convertView.findViewById(R.id.myrbt_contact_list_checkbox);
			convertView.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		view = convertView;
		RBTContact contact = listData.get(position);
		final CheckBox checkItem = holder.checkItem;
		// The listener is replaced before setChecked below. On a reused row, the previous listener
		// would otherwise record the restored state under the earlier position.
		checkItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				selectedMap.put(position, isChecked);
			}
		});
		checkItem.setChecked(selectedMap.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkItem.setChecked(!checkItem.isChecked());
			}
		});
		if(position < listData.size()){
			holder.name.setText(contact.getName());
			holder.phoneNumber.setText(listData.get(position).getPhoneNumber());
		}else{
			return null;
		}
		return view;
	}

	public void setListData(List<RBTContact> listData) {
		// Stored states follow row indexes, so they are cleared whenever the list is replaced.
		selectedMap.clear();
		this.listData = listData;
	}

	/**
	 * 重新设置为只包含单个联系人的列表数据
	 * @param contact
     */
	public void setListData(RBTContact contact) {
		selectedMap.clear();
		if (listData == null) {
			listData = new ArrayList<RBTContact>();
		}
		// When a list was given earlier, that caller's list is cleared and refilled in place
		// rather than replaced.
		listData.clear();
		listData.add(contact);
	}

	public List<RBTContact> getSelectedContacts(){
		List<RBTContact>selectedContacts = new ArrayList<RBTContact>();
		if (listData != null && !listData.isEmpty()) {
			for (int i = 0; i < listData.size(); i++) {
				// The default false covers rows that were never toggled.
				if (selectedMap.get(i,false)) {
					selectedContacts.add(listData.get(i));
				}
			}
		}
		return selectedContacts;
	}

	public List<RBTContact> getUnselectedContacts(){
		List<RBTContact>unselectedContacts = new ArrayList<RBTContact>();
		if (listData!=null&&!listData.isEmpty()) {
			for (int i=0;i<listData.size();i++){
				if (!selectedMap.get(i,false)){
					unselectedContacts.add(listData.get(i));
				}
			}
		}
		return unselectedContacts;
	}

	/**
	 * Unchecks every row and redraws, leaving listData as it is.
	 */
	public void initChecked(){
		selectedMap.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView name;
		TextView phoneNumber;
		CheckBox checkItem;
	}
}
