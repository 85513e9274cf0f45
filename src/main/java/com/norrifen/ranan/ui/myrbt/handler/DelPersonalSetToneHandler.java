/*
 * Handles the reply to deleting an assigned tone setting on the assignment list screen.
 * handleError shows nothing for 301999 and shows the delete-failed toast for any other code. A
 * reply whose result code and error code are both 0 notifies the activity. A non-zero value in
 * either code shows the same failure toast instead.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.DelSetToneResp;
import com.norrifen.ranan.ui.myrbt.MyAssignListActivity;

public class DelPersonalSetToneHandler extends CommonResponseHandler<MyAssignListActivity> {

	public DelPersonalSetToneHandler(MyAssignListActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	protected boolean handleError(int retCode) {
		// This is the same mapping as DelDefaultSetToneHandler: 301999 returns true silently, and
		// any other code shows the toast and returns false.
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
		DelSetToneResp resp = (DelSetToneResp)arg0;
		if(resp.getResultcode() == 0&&resp.getErrcode() == 0){
			//成功删除指定名片或电话簿组合
			MyAssignListActivity activity = this.activity.get();
			if(activity!=null){
				activity.handleDelPersonalSetSuccess();
			}
		}else{
			 //删除指定名片或电话簿组合失败
			 showToast(R.string.myrbt_list_msg_del_default_failed, Toast.LENGTH_LONG);
		}
	}
}
