/*
 * Shows the callers assigned to one tone setting: the members of the setting's group, plus an
 * optional personal number at the top. The setting is found from the launching intent's tone code
 * or, when that is blank, its tone box id. initViews resolves both settings, then
 * refreshGroupMemberListView shows the empty view, the personal entry alone, or the group members.
 * Loading members may first load contacts in an AsyncTask and query groups through
 * QueryGroupHandler. The add button opens the member-add screen for a result; onActivityResult and
 * backFromSerch then reload. State is shared through singleton proxies, and a static requestType
 * lets onLoginSuccess replay the last request.
 */
package com.norrifen.ranan.ui.myrbt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.AddGroupMemberResp;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.Groups;
import com.norrifen.ranan.model.QueryGroupResp;
import com.norrifen.ranan.model.RBTContact;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.myrbt.adapter.GroupMemberListAdapter;
import com.norrifen.ranan.ui.myrbt.handler.DelGroupHandler;
import com.norrifen.ranan.ui.myrbt.listener.DelBtnClickListener;
import com.norrifen.ranan.widget.ToastUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MyAssignListActivity extends BaseActivity{

	private static final String TAG = "MyAssignListActivity";
	
	private Button addBtn;
	
	/**
	 * Holds either the personal entry alone or the group members, depending on which view method
	 * ran last.
	 */
	private transient ListView contactListView; // 显示系统联系人的ListView
	private transient RelativeLayout emptyView;
	
	private ImageView delBtn; // 删除按钮
	/**
	 * Tone code from the intent; when blank, toneBoxId is used instead for every setting lookup.
	 */
	private transient String ccode;
	private transient String usertonecode;
	/**
	 * Only assigned when ccode is blank, so lookups by tone box id rely on that branch having run
	 * in initViews.
	 */
	private String toneBoxId;
	private transient String groupCode ;
	private String setid ;
	/**
	 * Group setting for this tone, whose caller number is the group code; re-resolved on every
	 * activity result.
	 */
	private transient ToneSetting setting;

	private GroupMemberListAdapter groupMemberListAdapter;
	private List<RBTContact> contactList;
	
	/**
	 * Personal setting for the same tone; personalContact is built from its caller number.
	 */
	public transient ToneSetting personalSetting;
	public RBTContact personalContact;
	
	/**
	 * Upper bound on list entries before the add button refuses to open the add screen.
	 */
	private int maxNumber;
	private final transient QueryGroupHandler queryGroupHandler = new QueryGroupHandler(this);
	private final transient Handler delGroupHandler = new DelGroupHandler(this);
	
	/**
	 * Set just before the add screen is launched and cleared by backFromSerch, so a reload happens
	 * only on return from that screen.
	 */
	private transient boolean backFromAddMember = false;

	/**
	 * Request code for the add screen; onActivityResult does not check the code it receives.
	 */
	public static final int GROUP_MEMBER_ADD_REQUEST = 1;
	
	public static final int GROUP_MEMBER_DELETE_REQUEST = 2;
	
	public static final int GROUP_MEMBER_REQUEST_DATA = 3;

	/**
	 * Static, so its value is shared by all instances; it records the last server request so
	 * onLoginSuccess can resend it after a re-login.
	 */
	private static int requestType;
	
	public MyAssignListActivity() {
		super();
		// Both values are read once at construction, from the group proxy's temporary member list
		// and the user's configured maximum group size.
		contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
		maxNumber = RBTApplication.getInstance().getUserCookies().getConfig()
				.getMaxgroupmember();
	}


	private class QueryGroupHandler extends
			CommonResponseHandler<MyAssignListActivity> {

		public QueryGroupHandler(MyAssignListActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// After the null checks this override adds no work; results reach the activity through
			// handleSuccess and handleError.
			super.handleMessage(msg);
			if (activity == null) {
				return;
			}
			MyAssignListActivity act = activity.get();
			if (act == null) {
				return;
			}
		}

		@Override
		protected boolean handleError(int errorCode) {
			super.handleError(errorCode);
			MyAssignListActivity act = activity.get();
			act.handleQueryGroupError(errorCode);
			return true;
		}

		@Override
		protected void handleSuccess(Object responseData) {
			MyAssignListActivity act = activity.get();
			if (act != null) {
				act.handleQueryGroupSuccess(responseData);
			}
		}

	}

	private class InitAllContactListTask extends
			AsyncTask<URL, Integer, Long> {
		/**
		 * The URL arguments are not read; the task exists to load contacts off the UI thread.
		 */
		@Override
		protected Long doInBackground(URL... params) {
			MyRBTContactProxy.getInstance().initContactList();
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Runs on the UI thread once contacts are loaded: queries groups when a server sync is
			// needed, otherwise builds the list from local data.
			if (MyRBTGroupProxy.getInstance().checkNeedSyncWidthServer()) {
				initAllGroupsList(false);
			} else {
				initRelativeContactList();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The waiting dialog is requested only on a first load, when contacts are not yet
			// initialised.
			if (!MyRBTContactProxy.getInstance().isAllContactsInited()) {
				showWaitingDialog(false);
			}
			super.onPreExecute();
		}
	}

	private void initAllGroupsList(boolean requestServer) {
		requestGroups(requestServer);
	}


	/**
	 * requestServer is only logged; requestListData is called whatever its value.
	 */
	private void requestGroups(boolean requestServer) {
		Log.v("MyAssignListActivity", "" + requestServer);
		showWaitingDialog(true);		
		requestType = GROUP_MEMBER_REQUEST_DATA;
		MyRBTGroupProxy.getInstance().requestListData(this, queryGroupHandler);
	}

	@Override
	protected void onLoginSuccess() {
		// Resends whichever request was in flight when the session expired; an add request is not
		// replayed.
		if (requestType == GROUP_MEMBER_DELETE_REQUEST) {
			requestDelGroup();
		} else if (requestType == GROUP_MEMBER_REQUEST_DATA) {
			requestGroups(false);
		}		
	}

	public void handleQueryGroupSuccess(Object responseData) {
		LogX.getInstance().info(TAG, "handleQueryGroupSuccess begin");
		// A null or empty group list means there are no groups, so only the personal entry or the
		// empty view can be shown.
		QueryGroupResp queryGroupResp = (QueryGroupResp) responseData;
		Groups groups = queryGroupResp.getGroups();
		if (null == groups || null == groups.getGroupList()
				|| groups.getGroupList().isEmpty()) { // 分组不存在
			LogX.getInstance().info(TAG, "handleQueryGroupSuccess empty group");
			if(personalContact != null){
				showPersonalContact();
			}else{
				showEmptyView();
			}
		} else {
			// Tone names are refreshed before the list is rebuilt so that the rows show current
			// names.
			MyRBTContactProxy.getInstance().initContactListToneNames();
			initRelativeContactList();
		}
	}

	/**
	 * The error code is not inspected; the fallback display is the same as for an empty group
	 * list.
	 */
	public void handleQueryGroupError(int errorCode) {
		if(personalContact != null){
			showPersonalContact();
		}else{
			showEmptyView();
		}
		
	}
	
	public void handleSaveGroupMemberOKAAA(Object responseData) {
		AddGroupMemberResp resp = (AddGroupMemberResp) responseData;
		// Acts only when both resultcode and errcode are 0, and the success toast is shown on both
		// paths.
		if (0 == resp.getResultcode() && 0 == resp.getErrcode()) {
			if (RBTApplication.getInstance().getSystemConfig().isLocalDemo()) {
				// In local demo mode the group's uid arrives under "delete_members" and the local
				// record is updated directly; otherwise a server refresh is flagged and requested.
				String uid = (String) resp.getAlphaData("delete_members");
				if (uid != null) {
					Group tempGroup = new Group();
					tempGroup.setUid(uid);
					tempGroup.setGroupcode(groupCode);
					MyRBTGroupProxy.getInstance().updateSingleData(tempGroup);
					initGroupMemberList(tempGroup);
				}
			} else {
				MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
				requestGroups(false);
			}
			ToastUtils.showCustomeToast(this,
					getString(R.string.myrbt_group_member_save_ok),
					Toast.LENGTH_LONG).show();
		}
	
	}

	/**
	 * Some members were saved, so the local copy is marked stale and groups are fetched again.
	 */
	public void handleSaveGroupMemberPartlySucceedAAA() {

		MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
		requestGroups(false);
		ToastUtils.showCustomeToast(
				this,
				getString(R.string.myrbt_group_member_save_partly_succeed),
				Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The setting is looked up again because the add screen may have created or changed it.
		if (StringUtils.isBlank(ccode)) {
			setting = MyRBTSettingProxy.getInstance().getGroupSettingByToneBoxid(toneBoxId);
		} else {
			setting = MyRBTSettingProxy.getInstance().getGroupSettingByToneCode(ccode);
		}
		
		boolean localDemo = RBTApplication.getInstance().getSystemConfig()
				.isLocalDemo();
		if(data != null && data.getExtras() != null){
			Bundle extra = data.getExtras();
			// A non-null "closeDetail" extra closes this screen at once and skips the reload.
			if(extra.getString("closeDetail") != null){
				finish();
				return;
			}
			
			String newSetId = extra.getString("newSetId");
			String newGroupCode = extra.getString("newGroupCode");
			if (newGroupCode != null) {
				groupCode = newGroupCode;
				if (!localDemo) {
					MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
				}
			}

			if (newSetId != null) {
				setid = newSetId;
				// A new set id without a setting found by tone code or tone box id falls back to a
				// lookup by set id.
				if (setting == null) {
					ToneSetting temp = new ToneSetting();
					temp.setSetid(setid);
					setting = MyRBTSettingProxy.getInstance().getSingleData(temp);
				}
				if (!localDemo) {
					MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
				}
			}
		}
		backFromSerch(localDemo);
	}

	/**
	 * If the server copy is stale, groups are re-queried (outside demo mode); otherwise tone names
	 * are refreshed on a worker thread before the list is rebuilt.
	 */
	private void backFromSerch(boolean localDemo) {
		if (backFromAddMember) {
			backFromAddMember = false;
			if (MyRBTGroupProxy.getInstance().isNeedRequestServerData() && !localDemo) {
				initAllGroupsList(true);
			} else {
				Thread thread = new Thread() {
					@Override
					public void run() {
						MyRBTContactProxy.getInstance().initContactListToneNames();
						// views and the message handler must be touched on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								initRelativeContactList();
							}
						});
					}
				};
				thread.start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate so that resources load in the chosen
		// language.
		mLanguageSetter.setLocale(this,getLanguage());
		super.onCreate(savedInstanceState);
		setContentView(isLanguageArabic() ? R.layout.activity_assign_list_ar :
			R.layout.activity_assign_list);
		initViews();
	}
	
	
	@Override
	protected void onResume() {
		LogX.getInstance().info(TAG, "onResume begin");
		super.onResume();
		// The change flag is cleared here, and a rebuild happens only if a list was already shown,
		// since an adapter exists only then.
		if (MyRBTContactProxy.getInstance().isContactListChanged()) {
			LogX.getInstance().info(TAG, "onResume contact list changed");
			MyRBTContactProxy.getInstance().setContactListChanged(false);
			if (groupMemberListAdapter != null) {
				initRelativeContactList();
				LogX.getInstance().info(TAG, "onResume init relative contact list");
			}
		}
		if (groupMemberListAdapter != null) {
			// Reset on every resume, including when no rebuild happened.
			groupMemberListAdapter.initChecked();
		}		
		LogX.getInstance().info(TAG, "onResume end");
	}
	
	@Override
	protected int getActivityLayout(){
		return isLanguageArabic() ? R.layout.activity_assign_list_ar :
			R.layout.activity_assign_list;
	}

	public GroupMemberListAdapter getAdapter() {
		return groupMemberListAdapter;
	}

	public ListView getContactListView() {
		return contactListView;
	}

	public void handleDeldefaultSetSuccess(){
		showEmptyView();
	}
	
	/**
	 * Clears the set id and setting, shows the empty view and drops the temporary member list when
	 * a group code was held.
	 */
	public void handleDelGroupSuccess() {
		handleDelSetSuccess();
		if (groupCode != null) {
			MyRBTGroupProxy.getInstance().setTempGroupMemberList(null);
			setGroupCode(null);
		}
		MyRBTContactProxy.getInstance().initContactListToneNames();
	}
	
	public void handleDelPersonalSetSuccess() {
		// Removes the personal setting locally; initPersonalSet then finds none, so
		// personalContact becomes null before the rebuild.
		MyRBTSettingProxy.getInstance().deleteSingleData(personalSetting);
		initPersonalSet();
		initRelativeContactList();
		ToastUtils.showCustomeToast(this,
				getString(R.string.myrbt_detail_del_settone_success),
				Toast.LENGTH_LONG).show();
	}


	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	private void handleDelSetSuccess() {
		setSetid(null);
		setting = null;
		ToastUtils.showCustomeToast(this,
				getString(R.string.myrbt_detail_del_settone_success),
				Toast.LENGTH_LONG).show();
		showEmptyView();
		MyRBTSettingProxy.getInstance().setNeedRequestServerData(true);
	}

	@SuppressWarnings("unused")
	private void handleEditSetToneSuccess() {
		// ccode is used as a regular expression followed by a literal pipe, so with tonecode
		// "A|B|C|" and ccode "B" the result is "A|C|".
		this.setting.setTonecode(this.setting.getTonecode().replaceAll(
				this.ccode + "\\|", ""));
		handleDelSetSuccess();
	}

	public void showWaitingDialog(boolean delay) {

	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		// refreshTitle must run first: it assigns delBtn, which showEmptyView and hideEmptyView
		// use.
		refreshTitle();
		Bundle data = getIntent().getExtras();
		contactListView = (ListView) findViewById(R.id.myrbt_contact_list);
		emptyView = (RelativeLayout) findViewById(R.id.myrbt_detail_list_empty_view);
		ccode = data.getString("ccode");
		usertonecode = data.getString("usertonecode");
		if (StringUtils.isBlank(ccode)) { // 具体铃音
			toneBoxId = data.getString("toneboxid");
			setting = MyRBTSettingProxy.getInstance()
					.getGroupSettingByToneBoxid(toneBoxId);
		} else {
			setting = MyRBTSettingProxy.getInstance().getGroupSettingByToneCode(
					ccode);
		}
		// Must run before refreshGroupMemberListView, which reads personalContact to pick the
		// view.
		initPersonalSet();
		if (setting != null) {
			setid = setting.getSetid();
		}
		// Clears any member list left in the shared proxy before this tone's list is loaded.
		MyRBTGroupProxy.getInstance().setTempGroupMemberList(null);
		refreshGroupMemberListView();
		addEventListeners();
	}
	
	private void initPersonalSet(){
		if (StringUtils.isBlank(ccode)) {
			personalSetting = MyRBTSettingProxy.getInstance().getSettingByToneBoxid(toneBoxId);
		} else {
			personalSetting = MyRBTSettingProxy.getInstance().getSmsSettingByToneCode(
					ccode);
		}
		personalContact = new RBTContact();
		// personalContact is kept only when the personal setting has a non-blank caller number; it
		// is marked personal so the adapter can tell it apart from group members.
		if(personalSetting != null && !StringUtils.isBlank(personalSetting.getCallernumber())){
			personalContact.setPhoneNumber(personalSetting.getCallernumber());
			personalContact.setPersonal(true);
		}else{
			personalContact = null;
		}
	}

	/**
	 * Add event listeners to the buttons.
	 */
	private void addEventListeners() {
		addBtn = (Button)findViewById(R.id.assign_list_add_btn);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add screen is blocked once the size reaches maxNumber, and
				// contactList may include the personal entry.
				if(contactList != null && contactList.size() >= maxNumber){
					// The limit is put into the overflow message; with maxNumber 20 and 20 entries
					// listed, the toast names 20 and the add screen stays closed.
					String newTip = String.format(getString(R.string.myrbt_alert_select_member_overflow),maxNumber);
					ToastUtils.showCustomeToast(MyAssignListActivity.this, newTip, Toast.LENGTH_SHORT).show();
				}else{
					startGroupMemberAddActivity();
				}
			}
		});
	}

	@Override
	protected String getTitleText() {
		return getString(isLanguageArabic() ? R.string.assign_list_title_ : R.string.assign_list_title);
	}

	private void refreshTitle() {
		initTitleBar();

		delBtn = (ImageView) findViewById(R.id.myrbt_detail_search_btn);
		delBtn.setVisibility(View.VISIBLE);
		delBtn.setImageResource(R.drawable.title_delete_selector);
		// The delete button's clicks go to DelBtnClickListener, which receives this activity.
		delBtn.setOnClickListener(new DelBtnClickListener(this));
	}

	private void refreshGroupMemberListView() {
		// Cases in order: no setting and no personal number, personal number only, then a group
		// setting.
		if (setting == null && personalContact == null) { 
			showEmptyView();
		} else if(setting == null && personalContact != null){
			showPersonalContact();
		}else if (setting != null) {
			if (MyRBTGroupProxy.getInstance().checkNeedSyncWidthServer()) {
				URL showErrorUrl = null;
				try {
					// If the URL cannot be built the error is only logged and the task still runs
					// with a null argument.
					showErrorUrl = new URL("www.sample.example");
				} catch (MalformedURLException ev) {
					Log.e(TAG, ev.toString());
				}
				new InitAllContactListTask().execute(showErrorUrl);
			} else {
				initRelativeContactList();
			}
		}
	}

	public void showEmptyView() {
		// The delete button is hidden together with the list.
		delBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		contactListView.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves delBtn as it is, unlike hideEmptyView.
	 */
	public void showPersonalContact() {

		emptyView.setVisibility(View.GONE);
		contactListView.setVisibility(View.VISIBLE);

		if (groupMemberListAdapter == null) {
			groupMemberListAdapter = new GroupMemberListAdapter(MyAssignListActivity.this,
					personalContact);
			contactListView.setAdapter(groupMemberListAdapter);
		} else {
			groupMemberListAdapter
					.setListData(personalContact);
			groupMemberListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化contactList中各对象的名称、铃音名称
	 */
	private void initRelativeContactList() {
		LogX.getInstance().info(TAG, "initRelativeContactList begin");
		Group group = null;
		// When setting is null but a personal contact exists, neither branch runs and the current
		// view is left unchanged.
		if (this.setting == null && personalContact == null) {
			LogX.getInstance().info(TAG, "initRelativeContactList setting == null");
			setSetid(null);
			showEmptyView();
		} else if(this.setting != null){
			setid = this.setting.getSetid();
			// The group setting's caller number is the group code, which is also what the add
			// screen receives.
			groupCode = this.setting.getCallernumber(); // 分组的号码
			String groupNumber = this.setting.getCallernumber();
			// 判断分组是否存在，如果存在，则显示分组成员，否则显示空数据提示
			if (groupNumber != null) {
				Group tempGroup = new Group();
				tempGroup.setGroupcode(groupNumber);
				group = MyRBTGroupProxy.getInstance().getSingleData(tempGroup);
				Log.d("TAG", "group = " + group);
			}
			if (null == group && personalContact == null) {
				showEmptyView();
			} else if(null == group && personalContact != null){
				showPersonalContact();
			} else if(group != null){
				initGroupMemberList(group);
			}
		}
	}

	private void initGroupMemberList(Group group) {
		LogX.getInstance().info(TAG, "initGroupMemberList begin");
		// The proxy builds the member list from the group; the list it returns is then used
		// directly.
		MyRBTGroupProxy.getInstance().updateTempGroupMemberList(group);
		contactList = MyRBTGroupProxy.getInstance().getTempGroupMemberList();
		
		if(personalContact != null){
			if(contactList == null || contactList.isEmpty()){ // 系统联系人是空的 显示个人联系人
				showPersonalContact();
				return;
			}else{
				// The personal entry is put at position 0 so that it heads the list; with an empty
				// member list only the personal view is shown.
				contactList.add(0, personalContact);
			}
		}

		// The adapter update is posted as message 9999 to a handler on the current thread's
		// looper, so it runs on a later pass of that loop rather than inline.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 9999:
					if (contactList != null && !contactList.isEmpty()) {
						LogX.getInstance().info(TAG,
								"initGroupMemberList contactList size:" + contactList.size());
						hideEmptyView();
						if (groupMemberListAdapter == null) {
							groupMemberListAdapter = new GroupMemberListAdapter(MyAssignListActivity.this, 
									contactList, isLanguageArabic());
							contactListView.setAdapter(groupMemberListAdapter);
						} else {
							groupMemberListAdapter.setListData(contactList);
						}
						groupMemberListAdapter.notifyDataSetChanged();
						LogX.getInstance().info(TAG, "initGroupMemberList ok");
					} else {
						LogX.getInstance().info(TAG, "initGroupMemberList contactList is null");
						showEmptyView();
					}
					break;
				}
			}

		}.sendEmptyMessage(9999);
	}

	public void requestDelGroup() {
		// Recorded before sending so that a session expiry during the delete can resend it from
		// onLoginSuccess.
		requestType = GROUP_MEMBER_DELETE_REQUEST;
		Group group = new Group();
		// Requires a non-null setting, since the group is identified by its set id and caller
		// number.
		group.setSetid(setting.getSetid());
		group.setGroupcode(setting.getCallernumber());
		MyRBTGroupProxy.getInstance().requestDeleteSingleData(this, group, delGroupHandler);
	}

	private void hideEmptyView() {
		delBtn.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		contactListView.setVisibility(View.VISIBLE);
	}

	private void startGroupMemberAddActivity(){
		// Set before launch so that the next onActivityResult triggers a reload through
		// backFromSerch.
		backFromAddMember = true;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("ccode", ccode);
		bundle.putString("toneboxid", toneBoxId);
		bundle.putString("setid", setid);
		bundle.putString("groupCode", groupCode);
		intent.setClass(MyAssignListActivity.this, MyRBTGroupMemberAddActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, GROUP_MEMBER_ADD_REQUEST);
	}

}
