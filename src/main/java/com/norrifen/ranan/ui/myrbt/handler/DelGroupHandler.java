/*
 * Handles the reply to deleting a tone group on the assignment list screen. Interface error 303002
 * gets its own toast, and other interface codes go to the base handling. Success is reported to
 * the activity only when result code and error code are both 0. Any other reply shows no message
 * from this handler.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.DelGroupResp;
import com.norrifen.ranan.ui.myrbt.MyAssignListActivity;

public class DelGroupHandler extends CommonResponseHandler<MyAssignListActivity> {

	public DelGroupHandler(MyAssignListActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	@Override
	protected void handleInterfaceErrorCode(int errorCode) {
		MyAssignListActivity activity = this.activity.get();
		// If the activity is gone, no toast is shown and the base handling is skipped as well.
		if(activity!=null){
			if(errorCode == 303002){
				showToast(R.string.myrbt_detail_group_notexist, Toast.LENGTH_SHORT);
			}else{
				super.handleInterfaceErrorCode(errorCode);
			}
		}
	}
	@Override
	protected void handleSuccess(Object arg0) {
		DelGroupResp resp = (DelGroupResp)arg0;
		// Both codes must be 0 before handleDelGroupSuccess is called.
		if(resp.getResultcode()==0&&resp.getErrcode()==0){
			//成功删除彩铃组合
			MyAssignListActivity activity = this.activity.get();
			if(activity!=null){
				activity.handleDelGroupSuccess();
			}
		}
	}

}
