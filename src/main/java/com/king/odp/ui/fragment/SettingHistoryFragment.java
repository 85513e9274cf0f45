/*
 * Shows the user's signature history with pull gestures off, and lets each entry be set as the
 * current signature, opened as a special signature, copied or deleted. An entry either holds a
 * sign package (signPkg set) or a plain sign, and isSignPkg picks the branch for each action. Work
 * runs on background runnables given this fragment; results return as message codes to
 * handleMessage, which closes the progress dialog, updates the user session from the pending
 * fields and reloads the list.
 */
package com.king.odp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.king.odp.R;
import com.king.odp.dao.CommonSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.adapter.HistoryAdapter;
import com.king.odp.ui.entity.BaseResult;
import com.king.odp.ui.entity.SignHist;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.pull.PullToRefreshBase;
import com.king.odp.ui.pull.PullToRefreshListView;
import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SettingHistoryFragment
 */
public class SettingHistoryFragment extends BaseFragment {

	private PullToRefreshListView historyList;
	private ListView listView;
	private ClipboardManager clipboard;
	HistoryAdapter adapter;
	List<SignHist> histList;
	int selectedIndex=-1;
	/**
	 * pendingId, pendingPkg and pendingName hold the item being applied so it is still known when
	 * the background result returns; 65593 reads pendingPkg and 65592 reads pendingName.
	 */
	String pendingId;
	private SignPkg pendingPkg;
	private String pendingName;

	@Override
	public int inflaterRootView() {
		return R.layout.frame_history;
	}

	@Override
	public void initUI() {
       historyList = (PullToRefreshListView) findView(R.id.signsetting_history_list);
       // Pull gestures are disabled; reloads come from initData, onResume and the handler instead.
       historyList.setMode(PullToRefreshBase.Mode.DISABLED);
	   getUserInfo();
	   clipboard = (ClipboardManager)
       context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public void addListeners(){
	   listView = historyList.getRefreshableView();
		listView.setOnItemClickListener(new SettingHistoryItemClickListener(this));
		registerForContextMenu(listView);
	}

	@Override
	public void initData() {
          // The list and adapter are built before the login check, so an empty list is shown even
          // when no user is signed in.
          histList = new ArrayList<SignHist>();
          adapter = new HistoryAdapter(context, histList, handler);
          listView.setAdapter(adapter);
          if(!checkLoginSilently())return;
          loadHistory();
	}

	private void loadHistory() {
      showProgressDialog();
		asyncThread(new SignHistoryLoadRunnable(this));
	}

	// 在后台线程中使用签名包，结果通过handler返回
	static void toUseSignPkg(SettingHistoryFragment fragment, String pkgId) {
		try {
			// The returned text is posted as 65593, whose handler branch updates the session with
			// pendingPkg and reloads the list.
			String result = CommonSignPrcs.getInstants().updateSignPkg(fragment.context, pkgId);
			sendResultMessage(65593, fragment.handler, result);
		} catch (ClientException e) {
			Log.w("SignPkgListActivity|toUseSignPkg", "use signPkg failed", e);
			sendExceptionMessage(100004, fragment.handler, e);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void toWork(int what) {
		showProgressDialog();
		asyncThread(new SignHistoryRefreshRunnable(this,what));
	}

	public boolean isSignPkg(int index) {
		// True only for an entry whose signPkg is set; an index outside histList throws.
		return
		histList!=null&&histList.get(index).signPkg!=null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo cmi=(AdapterView.AdapterContextMenuInfo)menuInfo;
		menu.add(0, Menu.FIRST, Menu.FIRST, R.string.set_as_my_signature);
		menu.add(0, Menu.FIRST+1, Menu.FIRST+1, R.string.set_as_special);
		// Menu positions are one higher than histList indexes, hence the -1; the copy item is left
		// out for package entries.
		if (!isSignPkg(cmi.position-1)) {
		menu.add(0, Menu.FIRST+2, Menu.FIRST+2, R.string.copy);
		}
		menu.add(0, Menu.FIRST+3, Menu.FIRST+3, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo cmi=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int index = cmi.position-1;
		switch (item.getItemId()) {
		case Menu.FIRST:
			toSetSignBySignHistory(index);
			break;
		case Menu.FIRST+1:
			startSpecailByHistory(index);
			break;
		case Menu.FIRST+2:
			copy(index);
			break;
		case Menu.FIRST+3:
			deleteSignHist(index);
			break;
		}

		return super.onContextItemSelected(item);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the history on every resume while checkLoginSilently passes.
		if(checkLoginSilently()){
		  loadHistory();
		}
	}

	public void toSetSignPkg(int index) {
		toSetSignPkg(histList.get(index).signPkg);
	}

	public void toSetSignPkg(SignPkg pkg) {
		// When checkLogin(true) returns false the action is dropped.
		if(!checkLogin(true))return;
		try {
			pendingPkg=pkg;
			pendingId=pkg.pkgId;
			pendingName=pkg.pkgName;
			toWork(65577);
		} catch (Exception e) {
           Logger.e(e);
		}
	}

	public void startSpecailSignPkg(int index) {
		   startSpecailSignPkg(histList.get(index).signPkg);
	}

	public void startSpecailSignPkg(SignPkg pkg) {
		if(!checkLogin(true))return;
		try {
			// A null package returns silently, and any other failure is swallowed.
			if(pkg==null)return;
			Intent intent=new Intent(context,ContentActivity.class);
			intent.putExtra("title",getStringRes(R.string.advance_setting));
			intent.putExtra("fragment",
					7);
			// Same title and fragment 7 extras as startSpecailSign, but with the package under
			// key_sign_pkg instead of text.
			intent.putExtra("key_sign_pkg", pkg);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	public void copy(int index) {
			try {
				// Package entries return at once with nothing copied; any failure, such as a bad
				// index, is swallowed with no toast.
				if (isSignPkg(index))return;
				String content=histList.get(index).sign.signContent;
				clipboard.setPrimaryClip(ClipData.newPlainText("text",content));
				showToastById(R.string.success_copy);
			} catch (Exception e) {
			}
	}

	public void deleteSignHist(int index) {
		   deleteSignHist(histList.get(index));
	}

	public void deleteSignHist(SignHist hist) {
		if(hist!=null) {
			// Only the history id goes to the background delete; a null hist is ignored.
			final String id = hist.id;
			showProgressDialog();
			 asyncThread(new SignHistoryDeleteRunnable(this,id));
		}
	}

	public void toSetSign(int index) {
		if(!checkLogin(true))return;
		try {
		   final String id=histList.get(index).signId;
			// The sign text is kept in pendingName so the 65592 result can write it into the user
			// session.
			pendingName=histList.get(index).sign.signContent;
			final String content=pendingName;
			showProgressDialog();
			 asyncThread(new SignUseRunnable(this, content, id));
		} catch (Exception e) {
           Logger.e(e);
		}
	}

	public void startSpecailSign(int index) {
		if(!checkLogin(true))return;
		try {
		   final String content=histList.get(index).sign.signContent;
			Intent intent=new Intent(context,ContentActivity.class);
			intent.putExtra("title",getStringRes(R.string.advance_setting));
			intent.putExtra("fragment", 7);
			intent.putExtra("key_sign_content", content);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	public void toSetSignBySignHistory(int index) {
		if (isSignPkg(index)) {
			toSetSignPkg(index);
		}else {
			toSetSign(index);
		}
	}

	public void startSpecailByHistory(int index) {
		if (isSignPkg(index)) {
			startSpecailSignPkg(index);
		}else {
			startSpecailSign(index);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message closes the progress dialog first; branches that start new work, such as
		// 65604 or 65577, open it again.
		dismissProgressDialog();
		switch (msg.what) {
		case 65604:
			SignHist hist = (SignHist) msg.obj;
			deleteSignHist(hist);
			break;
		case 65603:
			startSpecailSign(msg.arg1);
			break;
		case 65576:
			toSetSign(msg.arg1);
			break;
		case 65605:
			startSpecailSignPkg(msg.arg1);
			break;
			case 65577:
		      toSetSignPkg(msg.arg1);
			break;
			case 65593:
				updateUserSessionSignPkg(pendingPkg);
				showMessageToast(msg);
				loadHistory();
				break;
			case 65592:
				updateUserSessionSignContent(pendingName);
				showMessageToast(msg);
				loadHistory();
				break;
			case 100004:
				showMessageToast(msg);
				break;
			case 100002:
				// Load errors are shown only when a user is signed in and the application reports
				// isUser; otherwise they are dropped.
				if(checkLoginSilently()&&getBaseApplication().isUser()){
			     showToast((String)msg.obj);
				}
				break;
			case 100008:
				BaseResult br=(BaseResult)msg.obj;
				// Falls back to the generic failure text when the result has no description.
				if(br!=null&&StringUtils.isNotBlank(br.resultDesc)){
					showToast(br.resultDesc);
				}else{
					showToastById(R.string.excp_opr_failed);
				}
				break;
		case 100013:
			  dismissDialog();
			  loadHistory();
			break;
			case 100007://删除特殊签名成功提示
				showToastById(R.string.success_delSpecialsign);
				setListData((List<SignHist>) msg.obj);
				return;
		case 100001:
		  // msg.obj must be a List<SignHist>; the cast is unchecked.
		  setListData((List<SignHist>)msg.obj);
			break;
		case 100014:
			break;
		}
	}

	private void setListData( List<SignHist> dataList) {
		   // Resets the adapter position to -1 before the new data goes in and the view is
		   // redrawn.
		   adapter.setPosition(-1);
		   adapter.setListData(dataList);
		   adapter.notifyDataSetChanged();
	}
}
