/*
 * Handles the reply to taking a tone out of the default setting. Like DelDefaultSetToneHandler, it
 * copies the cache's pending-remove and pending-add codes in the constructor and removes those
 * copies in handleMessage before the base handling. Any interface error code shows the
 * delete-failed toast. On error code 0 the cached default is replaced with currentCode, the
 * activity is told and addCodeStr is logged. Otherwise the failure toast is shown, and in both
 * cases the activity then re-syncs its cache.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * 处理取消默认彩铃接口的返回结果
 */
public class RemoveRBTFromDefaultSetToneHandler extends CommonResponseHandler<MyRBTListActivity> {

	/**
	 * Used here only in the success log line.
	 */
	private String addCodeStr;
	/**
	 * Code written as the cached default on success, replacing whatever the cache held.
	 */
	private String currentCode;
	
	private Set<String> removingToneCodes = new HashSet<String>();	//请求前的待删除彩铃编号
	private Set<String> addingToneCodes = new HashSet<String>();	//请求前的待添加彩铃编号
	
	public RemoveRBTFromDefaultSetToneHandler(MyRBTListActivity activity, String currentCode, String addCodeStr) {
		super(activity);
		this.addCodeStr = addCodeStr;
		this.currentCode = currentCode;
		// Copies the codes pending when the request is created; codes added to the cache later are
		// not removed by this handler.
		removingToneCodes.addAll(ToneSetting.DefaultToneSettingCache.getCache().getRemovingToneCodes());
		addingToneCodes.addAll(ToneSetting.DefaultToneSettingCache.getCache().getAddingToneCodes());
	}
	
	@Override
	public void handleMessage(Message msg) {
		String[] _tempRemovingToneCodes = new String[removingToneCodes.size()];
		ToneSetting.DefaultToneSettingCache.getCache().removeRemovingToneCode(removingToneCodes.toArray(_tempRemovingToneCodes));
		
		String[] _tempAddingToneCodes = new String[addingToneCodes.size()];
		ToneSetting.DefaultToneSettingCache.getCache().removeAddingToneCodes(addingToneCodes.toArray(_tempAddingToneCodes));
		
		super.handleMessage(msg);
	}
	@Override
	protected boolean handleError(int retCode) {
		return super.handleError(retCode);
	}
	
	@Override
	protected void handleInterfaceErrorCode(int errorCode) {
		showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
	}
	
	@Override
	protected void handleSuccess(Object arg0) {
		MyRBTListActivity activity = this.activity.get();

		SetToneResp resp = (SetToneResp)arg0;
		if(activity!=null){
			// Only errcode is checked here, not resultcode as the delete handlers do.
			if (resp.getErrcode() == 0) {
				ToneSetting.DefaultToneSettingCache.getCache().removeDefaultToneCode();
				ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(currentCode);
				
				activity.handleRemoveToneFromDefaultSetToneSuccess(resp);
				Log.i("ToneDebug", "remove settone success:"+addCodeStr);
			} else {
				showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
			}
			// This runs after both the success branch and the failure branch while the activity
			// exists.
			activity.syncMemDefaultSettingCache();
		}
		
		
	}
}
