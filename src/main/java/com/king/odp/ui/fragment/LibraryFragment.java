/*
 * Shows two pull-to-refresh lists, one of single signs and one of sign packages, switched by two
 * buttons so only one is visible at a time. Each list first loads 20 rows from the local database.
 * It then asks the server for new data when the time since the last sync reaches the sync period.
 * Pulling for more reads the next 20 rows locally and falls back to a server task when none are
 * left. Choosing or using an entry goes through toWork, a background runnable and handleMessage on
 * the handler, and selectedName, selectedPkg and the finished flags are shared between these
 * steps.
 */
package com.king.odp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.king.odp.R;
import com.king.odp.dao.CommonSignPrcs;
import com.king.odp.dao.SignPkgPrcs;
import com.king.odp.dao.SysSignPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.adapter.SignPkgAdapter;
import com.king.odp.ui.adapter.SysSignAdapter;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.ui.entity.SysSign;
import com.king.odp.ui.pull.PullToRefreshBase;
import com.king.odp.ui.pull.PullToRefreshListView;
import com.king.odp.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LibraryFragment extends BaseFragment implements MainFragment.GuideProvider {
	
	private static Object lock = new Object();
	
	private Button singleButton,boxButton;
	
	private View singleView,boxView;
	
	/**
	 * Guide views for steps one and three both point at the single-sign tab, and step two at the
	 * package tab; all three are null until initUI runs.
	 */
	@Override
	public View getOneView() {
		return singleView;
	}
	
	@Override
	public View getTwoView() {
		return boxView;
	}

	@Override
	public View getThreeView() {
		return singleView;
	}

	private ListView signListView,pkgListView;
	
	private ClipboardManager clipboard;
	List<SysSign> signs;
	List<SignPkg> pkgs;
	private SysSignAdapter signAdapter;
	
	SignPkgAdapter pkgAdapter;
	PullToRefreshListView signRefreshList,pkgRefreshList;
	
	int pendingPosition = -1;
	
	/**
	 * These static setters let helper classes that receive the fragment mark a list as fully
	 * loaded, after which loadMoreSigns or loadMorePkgs only end the refresh.
	 */
	static void setSignListFinished(LibraryFragment fragment) {
		fragment.signListFinished = true;
	}
	
	static void setPkgListFinished(LibraryFragment fragment) {
		fragment.pkgListFinished = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void initUI() {
		singleButton = (Button) findTypedView(R.id.btn_single);
		boxButton = (Button) findTypedView(R.id.btn_box);
		
		singleView = findView(R.id.ll_single);
		boxView = findView(R.id.ll_box);
		
		signRefreshList = (PullToRefreshListView) findTypedView(R.id.pullToRefreshListView);
		signRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		signRefreshList.setOnRefreshListener(new LibraryPullListener(this));
		signListView = signRefreshList.getRefreshableView();
		
		pkgRefreshList = (PullToRefreshListView) findTypedView(R.id.pullToRefreshListViewBox);
		pkgRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pkgRefreshList.setOnRefreshListener(new LibraryPullRefreshListener(this));
		pkgListView = pkgRefreshList.getRefreshableView();
		// Each list has its own refresh listener, and only the sign list starts visible, matching
		// the single tab.
		pkgRefreshList.setVisibility(View.GONE);
		signRefreshList.setVisibility(View.VISIBLE);
		
		// The clipboard service is fetched once here and reused by copy.
		clipboard = (ClipboardManager) context.getSystemService("clipboard"); 
	}
	
	@Override
	public void addListeners() {
		singleButton.setOnClickListener(this);
		boxButton.setOnClickListener(this);
		// The two lists get different item-click and context-menu listeners; onContextItemSelected
		// sends item id 3 to copy, which reads from signs.
		signListView.setOnItemClickListener(new LibraryItemClickListener(this));
		pkgListView.setOnItemClickListener(new LibrarySelectionListener(this));
		pkgListView.setOnCreateContextMenuListener(new SignMenuListener(this));
		
		signListView.setOnCreateContextMenuListener(new SignMenuWithCopyListener(this));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position is shifted down by one before indexing, so a long press on list row 3
		// acts on element 2 of signs or pkgs. Item ids 1, 2 and 3 index into signs, and 5 and 6
		// into pkgs; the call always falls through to the superclass.
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo(); 
        int position = info.position - 1;  
        switch(item.getItemId()){ 
          case 1: 
        	  toSetSign(position);  
              break;  
          case 2: 
        	  startSpecailSign(position);
            break;              
          case 5: 
        	  toSetSignPkg(position);
              break;
          case 6: 
        	  startSpecailSignPkg(position);
        	  break;
          case 3:
        	  copy(position);
        	  break;
          default:             
        }
		return super.onContextItemSelected(item);
	}	

	private int selectedPosition = -1;
	
	/**
	 * 点击使用
	 * @param signPosition     
	 */
	public void clickSetting(int signPosition){
		// Toggles the highlighted row: if the adapter already marks signPosition, the selection
		// becomes -1. For example, with the adapter at 3, clicking 3 clears it and clicking 5
		// moves it to 5. The list scrolls only for positions above 0, and any exception is
		// swallowed.
		try {
			selectedPosition = signPosition;
			Logger.d("signPosition:"+selectedPosition);
			Logger.d("position:"+signAdapter.getPosition());
			if(selectedPosition == signAdapter.getPosition()){
				selectedPosition = -1;
			}
			if(selectedPosition > 0){                
				signListView.setSelection(selectedPosition);  
				} 
			signAdapter.setPosition(selectedPosition);
			signAdapter.notifyDataSetChanged();
		} catch (Exception localException) {
		}
	}
	
	/**  选定签名 */
	String selectedSignId;		
	
	// 选定签名或签名包的名称
	private String selectedName;
	
	/**
	 * Records the id and content of the chosen sign before toWork, because handleMessage writes
	 * selectedName into the session when code 65592 arrives; nothing happens unless
	 * checkLogin(true) passes.
	 */
	public void toSetSign(int position) {
		if(checkLogin(true)){
			selectedSignId = String.valueOf(signs.get(position).id);
			selectedName = signs.get(position).content;
			toWork(65576);
		}
		
	}
	
	public void toSetSignPkg(int position) {
		toSetSignPkg(pkgs.get(position));		
	}
	
	/**
	 * 选定签名包
	 */
	String selectedPkgId;//已选签名包ID
	private SignPkg selectedPkg;
	/**
	 * Keeps the whole package in selectedPkg, since handleMessage stores it in the session on code
	 * 65593; failures, such as a null package, are only logged.
	 */
	public void toSetSignPkg(SignPkg selectedPkg) {
		if(checkLogin(true)){
			try {
				this.selectedPkg = selectedPkg;
				selectedPkgId = selectedPkg.pkgId;
				selectedName = selectedPkg.pkgName;
				toWork(65577);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		
	}
	
	/**
	 * Opens ContentActivity with fragment index 7 and the sign text as an extra; errors while
	 * building or starting the intent are dropped silently.
	 */
	public void startSpecailSign(int position) {
		if(checkLogin(true)){
			try {
				String content = signs.get(position).content;
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("title", getStringRes(R.string.advance_setting));
				intent.putExtra("fragment", 7);
				intent.putExtra("key_sign_content", content);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	public void startSpecailSignPkg(int position) {
		startSpecailSignPkg(pkgs.get(position));
	}
	
	/**
	 * Opens the same screen as startSpecailSign, but passes the package object itself under
	 * key_sign_pkg.
	 */
	public void startSpecailSignPkg(SignPkg signPkg) {
		if(checkLogin(true)){
			try {
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("title", getStringRes(R.string.advance_setting));				
				intent.putExtra("fragment", 7);
				intent.putExtra("key_sign_pkg", signPkg);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	@SuppressLint("NewApi")
	public void copy(int position) {
		String content = signs.get(position).content;
		ClipData Cliptext = ClipData.newPlainText("text", content);  
		clipboard.setPrimaryClip(Cliptext);			
		this.showToastById(R.string.success_copy);
	}
			
	@Override
	public void initData() {
		signs = new ArrayList<SysSign>();
		pkgs = new ArrayList<SignPkg>();
		testData();
		signAdapter = new SysSignAdapter(context, signs,handler);
		pkgAdapter = new SignPkgAdapter(context, pkgs,handler);
		signListView.setAdapter(signAdapter);
		pkgListView.setAdapter(pkgAdapter);
	}

	public void testData() {
		loadSignList();
	}
	
	/**
	 * 使用签名包
	 */
	static void useSignPkg(LibraryFragment fragment, String id) {
		try {
			String result = CommonSignPrcs.getInstants().updateSignPkg(fragment.context, id);
			sendResultMessage(65593, fragment.handler, result);
		} catch (ClientException e) {
			Log.w("SignPkgListActivity|" + "toUseSignPkg", "use signPkg failed", e);
			sendExceptionMessage(100004, fragment.handler, e);
		}
	}
	
	/**
	 * 使用签名
	 */
	static void useSign(LibraryFragment fragment, String id) {
		try {
			String result = CommonSignPrcs.getInstants().updateSign(fragment.context, null, id);
			sendResultMessage(65592, fragment.handler, result);
		} catch (ClientException e) {
			Log.w("SignPkgListActivity|" + "toUseSignPkg", "use sign failed", e);
			sendExceptionMessage(100004, fragment.handler, e);
		}
	}
	
	int offset = 0;
	/** No reply carries the total, so paging ends on a short page. */
	int totalCount = Integer.MAX_VALUE;
	
	@Override
	public void toWork(int workType) {
		showProgressDialog();	
		asyncThread(new LibraryMessageRunnable(this, workType));
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 65576:
			toSetSign(msg.arg1);		
			break;
		case 65577:
			toSetSignPkg(msg.arg1);		
			break;
		case 65592:	
			
			updateUserSessionSignContent(selectedName);
			
			showMessageToast(msg);
			break;
		case 65593:				
			

			updateUserSessionSignPkg(selectedPkg);
			showMessageToast(msg);			
			break;
			
		case 65602:
			clickSetting(msg.arg1);
			break;
			
		case 65603:
			startSpecailSign(msg.arg1);
			break;
			
		case 65605:
			startSpecailSignPkg(msg.arg1);
			break;
			
		case 9999:
			showMessageToast(msg);
			break;
			
		case 100004:
			showMessageToast(msg);
			break;		
			
		case 100003:
			showMessageToast(msg);
			break;	
			
		case 100001:
		case 100011:
			reFlashSignListV(true,refreshBox);
			break;
			
		case 100002:
		case 100012:
			reFlashSignListV(false,refreshBox);
			break;
		}
		// Every code except 65576 and 65577 ends the refresh of the visible list; those two lead
		// back into toSetSign or toSetSignPkg, which may start new work.
		if(msg.what != 65576 && msg.what != 65577){
			if(signRefreshList.getVisibility() == View.VISIBLE){
				onRefreshComplete();
			}else{
				onRefreshCompleteBox();
			}
		}
	}
	
	// 是否刷新签名包列表
	boolean refreshBox;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_single:
			single();
			break;
		case R.id.btn_box:
			box();
			break;
		}
	}
	
	@Override
	public int inflaterRootView() {
		return R.layout.frame_library;
	}
	boolean signListFinished,pkgListFinished;//签名列表和签名包查询是否结束
	
	/**
	 * Resets both buttons to their normal look, then presses menu. A flag of true shows the
	 * package list with the right-hand pressed background, and false shows the sign list with the
	 * left-hand one.
	 */
	public void updateMenuView(Button menu,boolean flag){

		singleButton.setBackgroundResource(R.drawable.menu_left_normal);
		singleButton.setTextColor(Color.WHITE);
		boxButton.setBackgroundResource(R.drawable.menu_right_normal);
		boxButton.setTextColor(Color.WHITE);
		
		if(flag){//签名包
			menu.setBackgroundResource(R.drawable.menu_right_press);
			signRefreshList.setVisibility(View.GONE);
			pkgRefreshList.setVisibility(View.VISIBLE);
		}else{//单个签名
			menu.setBackgroundResource(R.drawable.menu_left_press);
			pkgRefreshList.setVisibility(View.GONE);
			signRefreshList.setVisibility(View.VISIBLE);
		}		
		
		menu.setTextColor(getColorRes(R.color.top_menu_text_selector));
	}	
	
	/**
	 * Switching tabs redraws the list and loads it only while it is still empty, so later visits
	 * reuse the loaded rows.
	 */
	public void single(){
		updateMenuView(singleButton, false);		
		signAdapter.notifyDataSetChanged();
		if(signs==null || signs.size()==0){
			loadSignList();
		}	
	}
	
	/**
	 * Does the same as single, for the package tab.
	 */
	public void box(){
		updateMenuView(boxButton, true);
		pkgAdapter.notifyDataSetChanged();
		if(pkgs==null || pkgs.size()==0){
			loadPkgList();
		}
	}
	
	//重新展现用户签名
	public synchronized void reFlashSignListV(boolean notify,boolean refreshBox) {
	    // refreshBox picks both the adapter to notify and the completion method to run; adapter
	    // errors are ignored so completion still happens.
	    try {
	    	if(refreshBox){
	    		pkgAdapter.notifyDataSetChanged();	
	    	}else{
				signAdapter.notifyDataSetChanged();	
	    	}
		} catch (Exception e) {
		}
		if(refreshBox){
			onRefreshCompleteBox();
		}else{
			onRefreshComplete();					
		}
	}

	/**
	 * 取得用户签名数据
	 */
	final void loadSignList() {
		// A first page of 20 rows comes from the database, and the server is contacted only when
		// now minus the last sync time reaches the sync period. For example, a last sync 1000 ms
		// ago with a period of 60000 skips the server and just ends the refresh, while a null sync
		// time counts as 0 and so triggers a sync.
		showProgressDialog();
		try {
			signListFinished = false;
			toSetList(signs,SysSignPrcs.getInstants().getScrollSignList(getBaseApplication().getDbHelper(), 0, 20),false,-1);
			if(signs != null && signs.size() > 0){
				reFlashSignListV(true,false);
				
			}
			long signSyncTime = 0l;
			if(signCatg.lastSignSyncTime == null){
				signSyncTime = 0;
			}else{
				signSyncTime = Long.parseLong(signCatg.lastSignSyncTime);
			}
			SysParam sysParam = getSysParam();
			long syncPeriod = 0l;
			if(sysParam == null){
				syncPeriod = SysParam.defaultSignSyncPeriod;				
			}else{
				syncPeriod = getSysParam().signSyncPeriod;	
			}
			//与服务器同步数据
			if(System.currentTimeMillis() - signSyncTime >= syncPeriod){
				syncFromServer(signSyncTime,11006,false);
			}else{
				onRefreshComplete();
			}
		} catch (Throwable e) {
			onRefreshComplete();
			Log.w("libraryFragment|" + "toGetSignList", "get SignList from db failed", e);
		}
	}
	
	/**
	 * If the list is still in its refresh state, completion is delayed by 1000 ms through
	 * LibraryRefreshDoneRunnable; otherwise the progress dialog is dismissed at once. Nothing
	 * happens before initUI sets the list.
	 */
	public synchronized void onRefreshComplete() {
		if(signRefreshList != null){
			if (signRefreshList.isRefreshing()) {
				signRefreshList.postDelayed(new LibraryRefreshDoneRunnable(this), 1000);
			}
			else {
				dismissProgressDialog();
			}
		}		
	}
	
	/**
	 * Package-list twin of onRefreshComplete, using ListRefreshDoneRunnable for the delayed step.
	 */
	public synchronized void onRefreshCompleteBox() {
		if(pkgRefreshList != null){
			if (pkgRefreshList.isRefreshing()) {
				pkgRefreshList.postDelayed(new ListRefreshDoneRunnable(this), 1000);				
			}
			else {
				dismissProgressDialog();
			}
		}	
	}
	
	/**
	 * 取得签名包数据
	 */
	final void loadPkgList() {
		// Mirrors loadSignList for the packages of signCatg, using its package sync time and
		// action 11003 with isPkg set to true.
		showProgressDialog();
		try {
			pkgListFinished = false;
			toSetList(pkgs, SignPkgPrcs.getInstants().getScrollSignPkgList(getBaseApplication().getDbHelper(), signCatg.id, 0, 20), false, -1);
			if(pkgs != null && pkgs.size() > 0){
				reFlashSignListV(true,true);				
			}
			long signSyncTime = 0;
			if(signCatg.lastSignPkgSyncTime == null){
				signSyncTime = 0;
			}else{
				signSyncTime = Long.parseLong(signCatg.lastSignPkgSyncTime);
			}
			SysParam sysParam = getSysParam();
			long syncPeriod = 0l;
			if(sysParam == null){
				syncPeriod = SysParam.defaultSignSyncPeriod;				
			}else{
				syncPeriod = getSysParam().signSyncPeriod;	
			}
			//与服务器同步数据
			if(System.currentTimeMillis() - signSyncTime >= syncPeriod){
				syncFromServer(signSyncTime,11003,true);		
			}else{
				onRefreshCompleteBox();
			}
		} catch (Throwable e) {
			onRefreshCompleteBox();
			Log.w("libraryFragment|" + "toGetSignPkgList", "get SignPkgList from db failed", e);
		}				
	}
	
	private void syncFromServer(long curSignTime,int action,boolean isPkg){
		// The sync runs as a submitted SignPkgSyncThread that carries the list kind, the last sync
		// time and the action code.
		submitTask(new SignPkgSyncThread(this,isPkg,curSignTime,action));
	}
	
	/**
	 * 加载更多签名，本地没有时从服务器获取
	 */
	static void loadMoreSigns(LibraryFragment fragment) {
		// The paging offset is the current list size, or 0 for a null list. The next 20 rows come
		// from the database at that offset and are appended; only when the database has none left
		// does GetMoreSignPkgThread fetch from the server starting at the same count. For example,
		// with 40 rows loaded, rows 40 to 59 are read locally.
		List<SysSign> signs = fragment.signs;
		int count;
		if(signs == null){
			count = 0;
		}else{
			count = signs.size();
		}
		if(fragment.signListFinished){
			fragment.onRefreshComplete();
			return;
		}
		if(count >= fragment.totalCount){
			fragment.onRefreshComplete();
			fragment.signListFinished = true;
			return;
		}
		try {
			List moreSigns = SysSignPrcs.getInstants().getScrollSignList(fragment.getBaseApplication().getDbHelper(), count, 20);
			if(moreSigns.size() > 0){
				if(moreSigns.size() + count >= fragment.totalCount){
					fragment.signListFinished = true;
				}
				fragment.toSetList(fragment.signs, moreSigns, true, -1);
				fragment.reFlashSignListV(true,false);
				return;
			}
		} catch (Throwable e) {
			Log.w("libraryFragment|" + "toGetMore", "get more signPkg from db failed", e);
			// A database error is reported as code 100002, which handleMessage turns into a redraw
			// followed by refresh completion.
			sendExceptionMessage(100002, fragment.handler, new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));
			fragment.onRefreshComplete();
			return;
		}
		fragment.showProgressDialog();
		fragment.submitTask(new GetMoreSignPkgThread(fragment, count));
	}
	
	/**
	 * 加载更多签名包，本地没有时从服务器获取
	 */
	static void loadMorePkgs(LibraryFragment fragment) {
		// Uses the same paging as loadMoreSigns, for the packages of signCatg, and falls back to
		// GetMoreCategorySignThread.
		List<SignPkg> pkgs = fragment.pkgs;
		int count;
		if(pkgs == null){
			count = 0;
		}else{
			count = pkgs.size();
		}
		if(fragment.pkgListFinished){
			fragment.onRefreshCompleteBox();
			return;
		}
		if(count >= fragment.totalCount){
			fragment.onRefreshCompleteBox();
			fragment.pkgListFinished = true;
			return;
		}
		try {
			List morePkgs = SignPkgPrcs.getInstants().getScrollSignPkgList(fragment.getBaseApplication().getDbHelper(), fragment.signCatg.id, count, 20);
			if(morePkgs.size() > 0){
				if(morePkgs.size() + count >= fragment.totalCount){
					fragment.pkgListFinished = true;
				}
				fragment.toSetList(fragment.pkgs, morePkgs, true, -1);
				fragment.reFlashSignListV(true,true);
				return;
			}
		} catch (Throwable e) {
			Log.w("libraryFragment|" + "toGetMore", "get more signPkg from db failed", e);
			sendExceptionMessage(100002, fragment.handler, new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));
			return;
		}
		fragment.showProgressDialog();
		fragment.submitTask(new GetMoreCategorySignThread(fragment, count));
	}
}
