/*
 * Lets the user pick phone contacts, either to add them to a black or white list or to hand the
 * chosen numbers back to the caller, depending on an integer type passed in the launching intent.
 * initUI reads the intent extras. initData connects a tag strip of selected entries and a
 * checkable contact list to their adapters, then starts a background load. Replies come back as
 * message codes to handleMessage, which refreshes the views or closes the screen. The OK button
 * either packs the checked numbers, names and tags into a result intent (type 4) or starts a
 * background work task.
 */
package com.king.odp.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.king.odp.R;
import com.king.odp.util.Logger;
import com.king.odp.dao.BlackWhitePrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.BaseActivity;
import com.king.odp.ui.adapter.ContactCheckAdapter;
import com.king.odp.ui.adapter.TagAdapter;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.addContanct;
import com.king.odp.ui.view.SlideBar;
import com.king.odp.ui.view.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
* 从联系人中添加
* 
* 包括 添加黑白名单添加 号码
*
 */
public class AddFromContanctsActivity extends BaseActivity {

	
	
	/**
	 * Entries handed in by the caller under "key_list_result"; refreshListView copies them into
	 * selectedTags while no contacts are loaded.
	 */
	List<ContactInfo> resultList;
	/**
	 * 选中的联系人
	 */
	private List<ContactInfo> selectedTags;
	private TagFlowLayout tagLayout;
	TagAdapter tagAdapter;

	/**
	 * 创建来源
	 */
	int contactType;

	AutoCompleteTextView keywordInput;
	SlideBar slideBar;
	ListView listView;
	ContactCheckAdapter contactAdapter;
	List<ContactInfo> contacts ;
	
	
	/**
	 * Flipped by allOrCancelChoose on each tap of the right title button and pushed to every row
	 * through the adapter.
	 */
	private boolean allChecked;
	/**
	 * Recomputed on each call of getChoosePhoneNum or getChooseContactName; it is true when at
	 * least one row was checked in that pass.
	 */
	private boolean anyChecked;

	private boolean isModify;
	@Override
	public void initUI() {
		setContentView(R.layout.activity_add_from_contants);
		((ImageButton) findViewById(R.id.btn_right)).setImageResource(R.drawable.btn_all_selector);
		setTitleText(R.string.add_from_contacts);
		keywordInput = (AutoCompleteTextView) findViewById(R.id.actKeyword);
		tagLayout = (TagFlowLayout) findViewById(R.id.tag);
		slideBar = (SlideBar) findViewById(R.id.slideBar);
		listView = (ListView) findViewById(R.id.listView);
		try {
			// When the extra is absent, 2 is used, which toAddBlackOrWhite turns into source 0
			// (blacklist, per getChooseContancts' doc).
			contactType = getIntent().getIntExtra("key_contancts_type", 2);
			isModify = getIntent().getBooleanExtra("key_is_modify", false);
			// getSerializableExtra returns null for a missing extra, so resultList can stay null;
			// the catch only sets an empty list when reading or casting throws.
			resultList = (List) getIntent().getSerializableExtra("key_list_result");
		} catch (Exception e) {
			resultList = new ArrayList<>();
		}
	}

	@Override
	public void addListeners() {
		slideBar.setOnTouchLetterChangeListenner(new AddFromContactsLetterListener(this));

		keywordInput.addTextChangedListener(new AddFromContactsSearchWatcher(this));
	}
	
	public void allOrCancelChoose(){
		// contacts is only created in initData, so a tap before that does nothing.
		if (contacts == null) {
			return;
		}
		int count = contacts.size();
		if (allChecked) {
			allChecked = false;
		}else{
			allChecked = true;
		}
		contactAdapter.updateMapCheckBox(allChecked);
		contactAdapter.notifyDataSetChanged();
	}
	
	/**
	 * True once the tag strip holds 10 or more entries; exactly 10 tags already gives true.
	 */
	public boolean isMax(){
		if (tagAdapter != null && tagAdapter.getTagList() != null && tagAdapter.getTagList().size() >= 10) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts tags in the strip rather than checked rows, and gives 0 when the adapter or its list
	 * is absent.
	 */
	public int getChooseCount(){
		if (tagAdapter != null && tagAdapter.getTagList() != null) {
			return tagAdapter.getTagList().size();
		}
		return 0;
	}
	
	/**
	 * Set by getChoosePhoneNum: true only when more than 10 rows were checked in its last pass, so
	 * 11 gives true and 10 gives false.
	 */
	boolean overMaxCount = false;

	/**
	 * Joins the numbers of checked rows in list order with commas, or returns null when the list
	 * is null, empty or nothing is checked.
	 */
	public String getChoosePhoneNum(){
		if (contacts != null && contacts.size() > 0) {
			StringBuffer choosePhoneNum = new StringBuffer();
			anyChecked = false;
			int count = 0;
			for (int i = 0; i < contacts.size(); i ++) {
				boolean checked = contactAdapter.isCheckedByContactInfo(contacts.get(i));
				if (checked) {
					choosePhoneNum.append(contacts.get(i).getNumber());
					choosePhoneNum.append(",");
					anyChecked = true;
					count ++;
				}
			}
			if (count > 10) {
				overMaxCount = true;
			}else{
				overMaxCount = false;
			}
			if (anyChecked) {
				// Drops the trailing comma, so checked numbers "123" and "456" give "123,456"
				// rather than "123,456,".
				choosePhoneNum.deleteCharAt(choosePhoneNum.length() - 1);
				return new String(choosePhoneNum);
			}
		}
		overMaxCount = false;
		return null;
	}


	/**
	 * Same walk as getChoosePhoneNum, but it joins names and leaves overMaxCount untouched.
	 */
	public String getChooseContactName(){
		if (contacts != null && contacts.size() > 0) {
			StringBuffer choosePhoneNum = new StringBuffer();
			anyChecked = false;
			for (int i = 0; i < contacts.size(); i ++) {
				boolean checked = contactAdapter.isCheckedByContactInfo(contacts.get(i));
				if (checked) {
					choosePhoneNum.append(contacts.get(i).getName());
					choosePhoneNum.append(",");
					anyChecked = true;
					
				}
			}
			if (anyChecked) {
				choosePhoneNum.deleteCharAt(choosePhoneNum.length() - 1);
				return new String(choosePhoneNum);
			}
		}
		return null;
	}
	/**
	 * 
	 * @param contactType 来源(0:黑名单,1:白名单)
	 * @return 联系人集合
	 */
	public List<addContanct> getChooseContancts(int contactType){
		// Returns null for an absent or empty list, but an empty list when rows exist and none is
		// checked.
		if (contacts != null && contacts.size() > 0) {
			List<addContanct> contacts1 = new ArrayList<>();
			for (int i = 0; i < contacts.size(); i ++) {
				boolean checked = contactAdapter.isCheckedByContactInfo(contacts.get(i));
				if (checked) {
					ContactInfo current = contacts.get(i);
					// Each checked row's number and name are stored with the given source code.
					contacts1.add(new addContanct(contactType,current.getNumber(),current.name));
				}
			}
			return contacts1;
		}
		return null;
	}
	
	@Override
	public void initData() {
		// An existing list is kept, so tags already held are reused by the new adapter.
		if (selectedTags == null) {
			selectedTags = new ArrayList<>();
		}
		tagAdapter = new TagAdapter(context, selectedTags);
		tagLayout.setAdapter(tagAdapter);
		tagAdapter.setOnRemoveListener(new AddFromContactsTagRemoveListener(this));
		// This one instance backs both the ListView and the search box suggestions, so it should
		// be changed in place rather than replaced.
		contacts = new ArrayList<>();
		contactAdapter = new ContactCheckAdapter(context, contacts);
		listView.setAdapter(contactAdapter);
		keywordInput.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AddFromContactsItemClickListener(this));
		contactAdapter.setOnCheckedChangeListListener(new AddFromContactsCheckedListener(this));
		asyncContactData();
	}

	public void asyncContactData(){
		showProgressDialog();
		asyncThread(new AddFromContactsLoadTask(this));
	}


	/**
	 * A null list2 leaves list untouched; with containAll false, list is cleared and then takes
	 * list2's items, and with true, the items are appended.
	 */
	public <T> void toSetList(List<T> list,List<T> list2,boolean containAll){
		if (list2 != null) {
			if (!containAll) {
				list.clear();
			}
			list.addAll(list2);
		}
	}
	

	/**
	 * Type 2 adds the checked contacts with source 0 and posts 65570, and type 3 uses source 1 and
	 * posts 65571; other types do nothing. A ClientException is posted as message 100006 instead.
	 */
	public void toAddBlackOrWhite(){
		try {
			if (contactType == 2) {
				BlackWhitePrcs.getInstants().addBlackWhite(context, getChooseContancts(0),getClientId());
				handler.sendEmptyMessage(65570);
			}else if (contactType == 3) {
				BlackWhitePrcs.getInstants().addBlackWhite(context, getChooseContancts(1),getClientId());
				handler.sendEmptyMessage(65571);
			}
		} catch (ClientException e) {
			this.sendExceptionMessage(100006, handler, e);
		}
	}
	
	/**
	 * Shows the progress dialog first; handleMessage dismisses it for any reply.
	 */
	@Override
	public void toWork(int nWork) {
		showProgressDialog();
		asyncThread(new AddFromContactsWorkTask(this, nWork));
	}
	
	
	public void changedCheckBox(int index,boolean isChecked) {
	}

	public void testData(){
	}

	public void refreshListView(){
		// Seeds the tag strip from the caller's list only while the contact list is null or empty.
		if ((contacts == null || contacts.size() == 0) && resultList != null) {
			selectedTags.addAll(resultList);
		}
		tagAdapter.notifyDataChanged();
		contactAdapter.notifyDataSetChanged();
	}


	@Override
	public void handleMessage(Message msg) {
		// Runs before every case, including unknown codes.
		dismissProgressDialog();
		switch (msg.what) {
		case 65571:
			showToast(R.string.whitelist_added_successfully);
			// Returns result code 1 with the launching intent, then closes.
			setResult(1,getIntent());
			finish();
			break;
		case 65570:
			showToast(R.string.blacklist_added_successfully);
			setResult(1,getIntent());
			finish();
			break;
		case 100006:
			handleAddFailed(msg);
			break;

		case 65607:
			refreshListView();
			break;
		case 65584:
			changedCheckBox(msg.arg1, (boolean)msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the message first. Only for error code "1050000020011" does the screen still close
	 * with result 1, as on success. A missing payload, or one that is not a ClientException,
	 * throws inside the try and is only logged.
	 */
	public void handleAddFailed(Message msg) {
		showResultMessage(msg);
		try {
			ClientException e = (ClientException)msg.getData().get("exception");
			String errorCode = e.getErrorCode();
			if ("1050000020011".equals(errorCode)) {
				setResult(1,getIntent());
				finish();
			}
		} catch (Exception e) {
			Logger.w(e);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			allOrCancelChoose();
			break;
		case R.id.btn_ok:
			// Type 4 returns the checked numbers (null when none), names and current tags in a new
			// intent, then falls into finish. Other types start work code 65570 and stay open when
			// tags exist, or just finish when none are selected.
			if (contactType == 4) {
				String text = getChoosePhoneNum();
				Intent intent = new Intent();
				intent.putExtra("key_result", text);
				intent.putExtra("key_name_result",getChooseContactName());
				intent.putExtra("key_list_result", (Serializable) tagAdapter.getTagList());
				setResult(1, intent);
			} else if(getChooseCount() > 0){
				toWork(65570);
				break;
			}
			// falls through to finish
		case R.id.btn_cancel:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
