/*
 * Shows the user's current signature in an editable box above a pull-to-refresh, paged list of
 * recommended signatures that a logged-in user can apply, open on the special-signature page, or
 * copy. initData loads the first 20 database rows into signList, which the adapter shares, and may
 * start background syncs. toWork runs a command off the UI thread, and results come back as
 * handler codes that handleMessage turns into list redraws, toasts or a dismissed progress dialog.
 * refreshSignState rebuilds the signature box from the login session. editingSignContent must be
 * set before an update runs, since the success code writes it into the session.
 */
package com.king.odp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.dao.CommendSignPrcs;
import com.king.odp.dao.CommonSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.SubscribeActivity;
import com.king.odp.ui.WebViewActivity;
import com.king.odp.ui.adapter.CommendSignAdapter;
import com.king.odp.ui.entity.CommendSign;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.SyncResult;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.ui.pull.PullToRefreshBase;
import com.king.odp.ui.pull.PullToRefreshScrollView;
import com.king.odp.util.DateUtils;
import com.king.odp.util.ImageLoader;
import com.king.odp.util.Logger;
import com.king.odp.util.PreferenceUtils;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide getters point at views found in initUI, so they return null before initUI has run.
 */
public class CenterFragment extends BaseFragment implements MainFragment.GuideProvider {
	private View signView;
	private EditText signEditText;
	private TextView submitBtn;
	private TextView subscribeBtn;
	private Button diyBtn;
	private Button recommendBtn;
	// 推荐
	private TextView recommendText;
	private ListView signListView;
	private ImageView bannerView;
	private View menuContainer;// recommedAndDIYView
	private TextView signTitle;
	/**
	 * Shows typed length over the current limit, such as "12/70".
	 */
	TextView countText;
	PullToRefreshScrollView signHistoryList;

	private ClipboardManager clipboardManager;

	List<CommendSign> signList = new ArrayList<CommendSign>();

	private CommendSignAdapter signAdapter;
	/**
	 * Sent as isForceSync by toSyncCommondSign; set in syncSignList only when the list is empty or
	 * the sync period has passed.
	 */
	boolean forceSync = false;
	/**
	 * Set once a page cannot add more rows; syncSignList clears it so paging can restart after a
	 * fresh load.
	 */
	boolean reachedEnd = false;
	/** No reply carries the total, so paging ends on a short page. */
	int totalCount = Integer.MAX_VALUE;
	int pendingCount = 0;

	/**
	 * Both limits come from SysParam and are re-read by refreshSignLength, so a changed system
	 * parameter takes effect on the next resume or show.
	 */
	int maxSignLength;
	int maxDoubleLength;
	String editingSignId;
	/**
	 * -1 means no row has its inline settings menu open.
	 */
	private int selectedPosition = -1;
	/**
	 * Set before toWork so that the 100003 success branch can store the applied text in the
	 * session.
	 */
	String editingSignContent;
	/**
	 * Chooses the pressed background in updateMenuView, so it must be set before that call.
	 */
	private boolean diyMode;

	/**
	 * The first and third guide steps both point at the signature box; the second points at the
	 * recommend/DIY switch.
	 */
	@Override
	public View getOneView() {
		return signView;
	}

	@Override
	public View getTwoView() {
		return menuContainer;
	}

	@Override
	public View getThreeView() {
		return signView;
	}

	@Override
	public void initUI() {
		signEditText = findTypedView(R.id.sign_content);
		maxSignLength = SysParam.getMaxSignLength(context);
		maxDoubleLength = SysParam.getMaxDoubleLen(context);
		// Hard cap on typed characters; refreshSignLength replaces this filter whenever the limit
		// changes.
		signEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxSignLength) });
		
		submitBtn = findTypedView(R.id.submit_sign_btn);
		subscribeBtn = findTypedView(R.id.subscribe_btn);
		menuContainer = findTypedView(R.id.recommedAndDIYView);
		recommendBtn = findTypedView(R.id.btn_recommend);
		diyBtn = findTypedView(R.id.btn_diy);
		recommendText = findTypedView(R.id.recommend_text);
		signHistoryList = findTypedView(R.id.sign_history_list);
		signTitle = findTypedView(R.id.sign_title);
		countText = findTypedView(R.id.tv_count);
		signListView = findTypedView(R.id.scrollListView);
		bannerView = findTypedView(R.id.iv);
		signView = findTypedView(R.id.signView);
		
		clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void addListeners() {
		submitBtn.setOnClickListener(this);
		subscribeBtn.setOnClickListener(this);
		recommendBtn.setOnClickListener(this);
		diyBtn.setOnClickListener(this);
		bannerView.setOnClickListener(this);

		signEditText.addTextChangedListener(new CharCountWatcher(this));

		// Enables pulling at both the top and the bottom of the list.
		signHistoryList.setMode(PullToRefreshBase.Mode.BOTH);
		signHistoryList.setOnRefreshListener(new CenterPullListener(this));
		// 列表项响应事件
		signListView.setOnItemClickListener(new SettingItemClickListener(this));
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(signListView);// 为列表项注册上下文菜单
	}

	@SuppressLint("NewApi")
	public void copy(int position) {
		CommendSign sign = signList.get(position);
		String content = sign.content;
		clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
		
		showToastById(R.string.success_copy);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1, 2 and 3 must match the cases in onContextItemSelected.
		menu.add(0, 1, 1, R.string.set_as_my_signature);// 添加上下文菜单中的菜单项
		menu.add(0, 2, 2, R.string.set_as_special);
		menu.add(0, 3, 3, R.string.copy);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;// 分清是哪一个ListView选项
		switch (item.getItemId()) {
		case 1:
			toSetSign(position);
			break;
		case 2:
			startSpecailSign(position);
			break;
		case 3:
			copy(position);
			break;
		}
		// The super result is returned even after one of the three actions has handled the item.
		return super.onContextItemSelected(item);
	}

	/**
	 * Toggles a row's inline settings menu: with row 3 open, tapping 3 again gives -1 and closes
	 * it, while tapping 5 moves the menu to row 5; any exception, such as a null adapter before
	 * initData, is dropped silently.
	 */
	public void clickSetting(int position) {
		try {
			selectedPosition = position;
			Logger.d("signPosition:" + selectedPosition);
			Logger.d("position:" + signAdapter.getPosition());
			// 点击了已打开的列表项，关闭设置菜单
			if (selectedPosition == signAdapter.getPosition()) {
				selectedPosition = -1;
			}
			// Row 0 is never passed to setSelection, so only later rows are scrolled to.
			if (selectedPosition > 0) {
				this.signListView.setSelection(selectedPosition);
			}
			// 显示/关闭功能菜单
			signAdapter.setPosition(selectedPosition);
			signAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/** 启动特殊签名设置页 */
	public void startSpecailSign(int position) {
		// Only runs after checkLogin(true) passes; the chosen content is handed to
		// ContentActivity, which is told to show fragment 7.
		if (checkLogin(true)) {
			try {
				String contentString = signList.get(position).content;
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("title",
						getStringRes(R.string.advance_setting));
				intent.putExtra("fragment", 7);
				intent.putExtra("key_sign_content", contentString);
				startActivity(intent);
				return;
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		refreshSignState();
	}
	
	/**
	 * The one-second delay keeps the pull indicator visible briefly; the null check covers calls
	 * made before initUI has found the view.
	 */
	public void onRefreshComplete() {
		//刷新等待1秒
		if(signHistoryList != null) {
			signHistoryList.postDelayed(new Runnable() {

				@Override
				public void run() {
					signHistoryList.onRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void initData() {
		// 首先加载数据库记录
		signList = new ArrayList<CommendSign>();
		// The adapter receives this same list object, so later changes made through toSetList are
		// seen after notifyDataSetChanged.
		signAdapter = new CommendSignAdapter(context, signList, this.handler);
		signListView.setAdapter(signAdapter);
		getUserInfo();

		syncSignList();
		refreshSignState();

		displayImage(SysParam.getBannerUrl(context), bannerView, R.drawable.center_head);
	}

	public void displayImage(String url, ImageView imageView,
			int defaultResId) {
		Logger.d("banner:" + url);
		// A blank URL shows the default image at once; otherwise ImageLoadTask receives the same
		// default for use by the async load.
		if (StringUtils.isBlank(url)) {
			imageView.setImageResource(defaultResId);
		} else {
			ImageLoader.asynLoadDrawable(
					url,
					new ImageLoadTask(this, imageView, defaultResId));
		}
	}

	/** 加载下一页签名：先读数据库，数据库中没有时再从服务器获取 */
	void toGetMore() {
		// count is the offset of the next page; for example, with 40 rows shown, rows 40 to 59 are
		// requested.
		int count = (this.signList == null) ? 0 : this.signList.size();
		if (this.reachedEnd) {
			onRefreshComplete();
			return;
		}
		// With totalCount still at its initial Integer.MAX_VALUE this branch cannot fire, so
		// paging stops through reachedEnd instead.
		if (count >= this.totalCount) {
			onRefreshComplete();
			this.reachedEnd = true;
			return;
		}
		try {
			List<CommendSign> scrollSignList = CommendSignPrcs.getInstants()
					.getScrollSignList(getBaseApplication().getDbHelper(), count, 20);
			if (scrollSignList.size() > 0) {
				if (scrollSignList.size() + count >= this.totalCount) {
					this.reachedEnd = true;
				}
				// The page goes into signList through toSetList with true here, where the
				// first-page loads pass false.
				toSetList(this.signList, scrollSignList, true, -1);
				reFlashSignListV(true);
				return;
			}
		} catch (Throwable ex) {
			Log.w("CenterFragment|toGetMore", "get more signPkg from db failed", ex);
			// 100002 reaches handleMessage as reFlashSignListV(false), which also ends the pull
			// indicator.
			sendExceptionMessage(100002, handler,
					new ClientException("-9999", getString(R.string.excp_inner_erro)));
			return;
		}
		// Only reached when the database has no further rows, so the next page is fetched by
		// LoadMoreThread from the same offset.
		showProgressDialog();
		submitTask(new LoadMoreThread(this, count));
	}

	public void refreshSignLength() {
		maxSignLength = SysParam.getMaxSignLength(context);
		maxDoubleLength = SysParam.getMaxDoubleLen(context);
		signEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxSignLength) });
		
		String s = signEditText.getText().toString();
		
		// The denominator depends on isDoubleChar: with limits 70 and 140, five characters show
		// "5/70" when it returns true and "5/140" otherwise.
		if (isDoubleChar(s))
			countText.setText(String.format("%d/%d", s.length(), maxSignLength));
		else
			countText.setText(String.format("%d/%d", s.length(), maxDoubleLength));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger.d("CisHiden:" + hidden);
		refreshSignState();
	}

	/**
	 * Later steps overwrite earlier ones: the session's signContent replaces the cleared text, and
	 * a signature package then replaces that with its box label and locks the field. If reading
	 * signInfo throws, the box falls back to the editable signContent.
	 */
	private void refreshSignState() {
		// 更新签名状态展示
		LoginUserSession session = getUserSession();
		Logger.d("isUserSession:"+ (session != null));
		// Runs before the text is replaced below, so the counter reflects the text that was in the
		// box beforehand.
		refreshSignLength();
		if (session != null) {
			if (session.isServiceUser) {
				submitBtn.setVisibility(View.VISIBLE);
				countText.setVisibility(View.VISIBLE);
				subscribeBtn.setVisibility(View.GONE);
				signTitle.setText(getStringRes(R.string.sign_title_logined));
				signEditText.setHint(R.string.please_input_sign);
			} else {
				submitBtn.setVisibility(View.GONE);
				subscribeBtn.setVisibility(View.VISIBLE);
				countText.setVisibility(View.GONE);
				signTitle.setText(getStringRes(R.string.sign_title));
				signEditText.setText("");
				signEditText.setHint(R.string.please_subscribe);
			}
			if (StringUtils.isNotBlank(session.signContent)) {
				signEditText.setText(session.signContent);
			}
			if (session.signInfo != null) {
				try {
					if (session.signInfo.commonSignPkg != null) {
						signEditText.setText(getStringRes(R.string.box_text)
								+ " " + session.signInfo.commonSignPkg.pkgName);
						// A package signature cannot be edited in place; checkEnabled unlocks the
						// field on the next submit click.
						signEditText.setEnabled(false);
						submitBtn.setText(R.string.change_signature);
						submitBtn.setVisibility(View.VISIBLE);
						countText.setVisibility(View.GONE);
					} else if (session.signInfo.commonSign != null) {
						signEditText
								.setText(session.signInfo.commonSign.signContent);
						signEditText.setEnabled(true);
						submitBtn.setText(R.string.submit_btn);
						submitBtn.setVisibility(View.VISIBLE);
						countText.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					signEditText.setText(session.signContent);
					signEditText.setEnabled(true);
					submitBtn.setText(R.string.submit_btn);
					submitBtn.setVisibility(View.VISIBLE);
					countText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			submitBtn.setVisibility(View.GONE);
			subscribeBtn.setVisibility(View.VISIBLE);
			countText.setVisibility(View.GONE);
			signTitle.setText(getStringRes(R.string.sign_title));
			signEditText.setText("");
			signEditText.setHint(R.string.please_subscribe);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 同步签名列表
	 */
	final void syncSignList() {
		Log.d("tag", "----------toSync start!");
		this.reachedEnd = false;

		try {
			toSetList(this.signList, CommendSignPrcs.getInstants()
					.getScrollSignList(getBaseApplication().getDbHelper(), 0,
							20), false, -1);
			if ((this.signList != null) && (this.signList.size() > 0)) {
				reFlashSignListV(true);
			} 
			// A missing time parses as 0, so a first run always starts the sync; with a one-hour
			// period and a last sync ten minutes ago, it is skipped.
			long lastSignSyncTime = (signCatg.lastSignSyncTime == null) ? 0L : Long
					.parseLong(signCatg.lastSignSyncTime);
			long syncPeriod = (this.getSysParam() == null) ? 
					SysParam.defaultSignSyncPeriod : this.getSysParam().signSyncPeriod;

			Log.d("tag", "----------toSync start!! sync time = "
					+ ((System.currentTimeMillis() - lastSignSyncTime) >= syncPeriod));
			//超过时间再更新
			if (System.currentTimeMillis() - lastSignSyncTime >= syncPeriod) {
				asyncThread(new SyncSignPkgRunnable(this, lastSignSyncTime));
			}
			Log.d("tag", "----------toSync end!!");
		} catch (Throwable ex) {
			Log.w("libraryFragment|toGetSignList", "get SignList from db failed", ex);
		}

		long lastQuerySuccessTime = PreferenceUtils.getValue(getBaseApplication(),
				"common_preferences", "last_scommend_sync_time", 0L);
		long syncPeriod = (this.getSysParam() == null) ? SysParam.defaultFriendSyncPeriod
				: this.getSysParam().friendSyncPeriod;

		Log.d("FriendListActivity|toGetFriends", "lastSyncTime="
				+ DateUtils.formatDate(lastQuerySuccessTime, "yyyyMMddHHmmss")
				+ ", syncPeriod=" + syncPeriod);
		// 如果签名列表为空，那么直接强制更新列表
		if (this.signList == null || this.signList.isEmpty()) {
			this.forceSync = true;
		} else if (System.currentTimeMillis() - lastQuerySuccessTime >= syncPeriod) {
			this.forceSync = false;
		}

		toWork(MSG_GET_SIGN_LIST_LOCAL);
	}
	
	static final int MSG_GET_SIGN_LIST_LOCAL = 4102;

	/**
	 * isNotify is not read; both callers get the same redraw and the delayed end of the pull
	 * refresh.
	 */
	public void reFlashSignListV(boolean isNotify) {
		signAdapter.setListData(signList);
		signAdapter.notifyDataSetChanged();
		
		onRefreshComplete();
	}

	/** 从服务器同步推荐签名，结果通过 4103/4104 通知 */
	void toSyncCommondSign() {
		Log.d("tag", "toSyncCommondSign()----------toSync start!");
		Bundle bundle = new Bundle();
		bundle.putLong("lastSyncTime", PreferenceUtils.getValue(getBaseApplication(),
				"common_preferences", "last_scommend_sync_time", 0L));
		bundle.putBoolean("isForceSync", this.forceSync);
		// A batch sync is requested whenever no rows are cached yet.
		bundle.putBoolean("isBatchSync", this.signList == null || this.signList.size() == 0);
		SyncResult result = getBaseApplication().doWork(11004, bundle, true);
		if (result.isSynced) {
			if (result.isSuccess) {
				Log.d("tag", "toSyncCommondSign()----------toSync success!");
				try {
					toSetList(this.signList, CommendSignPrcs.getInstants()
							.getScrollSignList(getBaseApplication().getDbHelper(), 0, 20), false, -1);
					this.handler.obtainMessage(4103).sendToTarget();
				} catch (Exception e) {
					this.handler.sendEmptyMessage(4104);
				}
				return;
			}
			Log.e("tag", "toSyncCommondSign()----------toSync failed!");
			this.handler.sendEmptyMessage(4104);
			Log.w("CenterFragment|toSyncCommondSign", "to sync commend from server failed!");
			return;
		}
		Log.e("tag", "toSyncCommondSign()----------toSync failed!");
		this.handler.sendEmptyMessage(4104);
	}

	@Override
	public void toWork(int command) {
		showProgressDialog();
		asyncThread(new MessageDispatchRunnable(this, command));
	}

	/** 以签名内容更新签名 */
	protected final void showToastText(String signContent) {
		try {
			String invoke = CommonSignPrcs.getInstants().updateSign(context,
					signContent, null);
			sendResultMessage(100003, handler,
					invoke);
		} catch (ClientException ex) {
			Log.w("SignPkgListActivity|toUseSignPkg", "use sign failed", ex);
			sendExceptionMessage(100004, handler, ex);
		}
	}

	/** 以签名包更新签名 */
	void toUseSignPkg(String signPkgId) {
		try {
			String invoke = CommonSignPrcs.getInstants().updateSign(context,
					null, signPkgId);
			sendResultMessage(100003, handler, invoke);
		} catch (ClientException ex) {
			Log.w("SignPkgListActivity|toUseSignPkg", "use sign failed", ex);
			sendExceptionMessage(100004, handler, ex);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 同步推荐签名成功
		case 4103:
			// An empty list only dismisses the dialog, because reFlashSignListV does not dismiss
			// it.
			if (signList != null && signList.size() > 0) {
				reFlashSignListV(true);
			} else {
				dismissProgressDialog();
			}
			break;
		// 同步推荐签名失败
		case 4104:
			dismissProgressDialog();
			break;
		case 9999:
			dismissProgressDialog();
			showMessageToast(msg);
			break;
		case 65576:
			toSetSign(msg.arg1);
			break;
		case 65602:
			clickSetting(msg.arg1);
			break;
		case 65603:
			startSpecailSign(msg.arg1);
			break;
		case 99998:
			dismissProgressDialog();
			break;
		case 100001:
		case 100011:
			reFlashSignListV(true);
			break;
		case 100002:
		case 100012:
			reFlashSignListV(false);
			break;
		// 更新签名成功
		case 100003:
			dismissProgressDialog();
			showMessageToast(msg);
			// 更改签名状态
			updateUserSessionSignContent(editingSignContent);
			refreshSignState();
			break;
		case 100004:
		case 100021:
			dismissProgressDialog();
			showMessageToast(msg);
			break;
		// 登录成功，更新签名
		case 100013:
			refreshSignState();
			syncSignList();
			break;
		case 100014:
			dismissProgressDialog();
			break;
		case 100017:
			dismissProgressDialog();
			showToastById(R.string.prompt_send_sm_send);
			break;
		case 100018:
			dismissProgressDialog();
			String errMsg = (String) msg.obj;
			showDialog(errMsg, false);
			break;
		// Unknown codes still dismiss the dialog so it is not left showing.
		default:
			dismissProgressDialog();
			break;
		}

	}
	
	/**
	 * The row's id and content are kept in fields, so the background command and the 100003 branch
	 * read them later.
	 */
	public void toSetSign(int position) {
		// 设置前验证是否登录
		if (checkLogin(true)) {
			this.editingSignId = String.valueOf(signList.get(position).id);
			this.editingSignContent = signList.get(position).content;
			toWork(65576);
		}
	}

	public void hideInputMethod(EditText view) {
		((InputMethodManager) context
				.getSystemService("input_method")).hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	public void showInputMethod(EditText view) {
		// Focus comes first so the keyboard attaches to this field.
		view.requestFocus();
		((InputMethodManager) context.getSystemService("input_method"))
				.showSoftInput(view, 0);
	}

	/**
	 * When a package signature has locked the box, the first submit click only unlocks and clears
	 * it, opens the keyboard and returns false, so submitting takes a second click.
	 */
	public boolean checkEnabled() {
		boolean enable = signEditText.isEnabled();

		if (!enable) {
			signEditText.setEnabled(true);
			submitBtn.setText(R.string.submit_btn);
			signEditText.setText("");
			countText.setVisibility(View.VISIBLE);
			showInputMethod(signEditText);
		}
		return enable;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.submit_sign_btn) {
			if (!checkEnabled())
				return;
			if (StringUtils.isBlank(signEditText.getText().toString())) {
				showToastById(R.string.please_input_sign);
				return;
			}
			// The text is captured before toWork(65591) so that a successful update stores exactly
			// what was submitted.
			this.editingSignContent = signEditText.getText().toString();
			toWork(65591);
			
		} else if (id == R.id.subscribe_btn) {
			// Users who are not logged in see the login page instead of SubscribeActivity.
			if (!checkLoginSilently()) {
				openLoginPage();
			} else {
				openActivity(SubscribeActivity.class);
			}

		} else if (id == R.id.btn_recommend) {
			diyMode = false;
			updateMenuView(recommendBtn);

		} else if (id == R.id.btn_diy) {
			diyMode = true;
			updateMenuView(diyBtn);

		} else if (id == R.id.iv) {
			// banner链接
			toGetBanner();
		}
	}

	public void toGetBanner() {
		String banner = SysParam.getBannerLink(context);
		// A blank link makes the banner tap do nothing.
		if (StringUtils.isBlank(banner)) {
			return;
		}
		
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("adv_url", banner);
		startActivity(i);
	}

	protected View.OnClickListener clickListener4 = new OpenRegisterClickListener(this);

	@Override
	public int inflaterRootView() {
		return R.layout.frame_center;
	}

	public void updateMenuView(Button btn) {
		recommendBtn.setBackgroundResource(R.drawable.menu_left_normal);
		// -1 is the ARGB value for opaque white.
		recommendBtn.setTextColor(-1);
		diyBtn.setBackgroundResource(R.drawable.menu_right_normal);
		diyBtn.setTextColor(-1);

		// The pressed background follows diyMode, not which button was passed, so onClick sets
		// diyMode before calling this method.
		if (diyMode)
			btn.setBackgroundResource(R.drawable.menu_right_press);
		else
			btn.setBackgroundResource(R.drawable.menu_left_press);
		
		btn.setTextColor(getColorRes(R.color.top_menu_text_selector));
	}
}
