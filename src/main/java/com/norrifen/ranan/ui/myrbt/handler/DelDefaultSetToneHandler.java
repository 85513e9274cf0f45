/*
 * Handles the reply to clearing the default tone. The constructor copies the cache's
 * pending-remove and pending-add tone codes when the request is created. handleMessage removes
 * exactly those copied codes from the cache before the base handling, so codes queued after the
 * request began stay pending. When result code and error code are both 0, the whole default cache
 * is cleared and the activity is told. Any other reply shows a failure toast, and in both cases
 * the activity then re-syncs its in-memory cache.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.DelSetToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

import java.util.HashSet;
import java.util.Set;

public class DelDefaultSetToneHandler extends CommonResponseHandler<MyRBTListActivity> {
	
	private String currentCode;
	
	private Set<String> removingToneCodes = new HashSet<String>();	//请求前的待删除彩铃编号
	private Set<String> addingToneCodes = new HashSet<String>();	//请求前的待添加彩铃编号
	
	public DelDefaultSetToneHandler(MyRBTListActivity activity, String currentCode) {
		super(activity);
		this.currentCode = currentCode;
		// The codes are copied into this handler's own sets, so later changes to the cache's sets
		// don't change what handleMessage removes.
		removingToneCodes.addAll(ToneSetting.DefaultToneSettingCache.getCache().getRemovingToneCodes());
		addingToneCodes.addAll(ToneSetting.DefaultToneSettingCache.getCache().getAddingToneCodes());
	}
	
	@Override
	public void handleMessage(Message msg) {
		MyRBTListActivity activity = this.activity.get();
		
		String[] _tempRemovingToneCodes = new String[removingToneCodes.size()];
		ToneSetting.DefaultToneSettingCache.getCache().removeRemovingToneCode(removingToneCodes.toArray(_tempRemovingToneCodes));
		
		String[] _tempAddingToneCodes = new String[addingToneCodes.size()];
		ToneSetting.DefaultToneSettingCache.getCache().removeAddingToneCodes(addingToneCodes.toArray(_tempAddingToneCodes));
		
		super.handleMessage(msg);
	}
	
	@Override
	protected boolean handleError(int retCode) {
		// 301999 returns true and shows nothing; every other code shows the failure toast and
		// returns false.
		switch (retCode) {
		case 301999:
			break;
		default:
			showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
			return false;
		}
		return true;
	}
	
	@Override
	protected void handleSuccess(Object arg0) {
		
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			DelSetToneResp resp = (DelSetToneResp)arg0;
			// Both codes must be 0 for success; a non-zero value in either one shows the same
			// failure toast.
			if (resp.getResultcode() == 0) {
				if (resp.getErrcode() == 0) {
					ToneSetting.DefaultToneSettingCache.getCache().clear(); 
					activity.handleDelDefaultSetToneSuccess();
				} else {
					showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
				}
			} else {
				showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
			}
			
			// This runs after both the success branch and the failure branch, as long as the
			// activity still exists.
			activity.syncMemDefaultSettingCache();
		}
		
		
		
	}
}
