/*
 * Handles the reply to deleting one tone from the user's list. handleMessage first removes
 * currentCode from the pending-remove sets of both the default-tone cache and MyRBTContent, so the
 * mark is cleared whatever the outcome. handleError always returns true after the base call.
 * Interface errors are mapped to toasts, and 301999 shows nothing. On result code 0 the default
 * entry is also dropped if it was this tone, and the activity re-syncs its cache after either
 * result.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.DelPersonalToneResp;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

public class DelToneHandler extends CommonResponseHandler<MyRBTListActivity> {

	private String currentCode;

	public DelToneHandler(MyRBTListActivity activity, String currentCode) {
		super(activity);
		this.currentCode = currentCode;
	}
	
	@Override
	public void handleMessage(Message msg) {
		ToneSetting.DefaultToneSettingCache.getCache().removeRemovingToneCode(new String[]{currentCode});
		MyRBTContent.removeRemovingToneCode(currentCode);
		super.handleMessage(msg);
	}
	
	@Override
	protected boolean handleError(int retCode) {
		super.handleError(retCode);
		// Returns true whatever the base handleError returned.
		return true;
	}
	@Override
	protected void handleInterfaceErrorCode(int errorCode) {
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			if(errorCode == 301011){
				showToast(R.string.lack_of_money, Toast.LENGTH_SHORT);
			}else if(errorCode == 301999){
				//如果错误提示是301999，不提示
			}else{
				showToast(R.string.myrbt_del_myrbt_failed_text, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void handleSuccess(Object arg0) {
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			DelPersonalToneResp resp = (DelPersonalToneResp) arg0;
			if (resp.getResultcode() == 0) {
				String defaultToneCode = ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode();
				// The default entry is cleared only when the deleted tone is the cached default; a
				// different default is left in place.
				if(currentCode.equals(defaultToneCode)) {
					ToneSetting.DefaultToneSettingCache.getCache().removeDefaultToneCode();
				}
				activity.handleDelToneSuccess(resp);
			} else {
				// 删除彩铃失败
				showToast(R.string.myrbt_del_myrbt_failed_text, Toast.LENGTH_SHORT);
			}
			// This runs after both the success branch and the failure branch while the activity
			// exists.
			activity.syncMemDefaultSettingCache();
		}
	}
}
