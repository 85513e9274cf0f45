/*
 * Handles the reply to loading the user's tone library. The error path and the success path both
 * first send message 268435464 to the activity's handler. Each then acts only if the activity has
 * not already handled its tone-data request. A non-empty tone list or tone-box list leads on to
 * the default-tone query. An empty reply marks the list empty and calls delete with a null
 * condition on the MyRBTContent and MyRBTToneBoxContent tables. Errors other than 301999 also flag
 * the proxy to request server data again.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Handler;

import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.MyRBT;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTLibResp;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

import java.util.List;

public class GetBTLibHandler extends CommonResponseHandler<MyRBTListActivity> {

	public GetBTLibHandler(MyRBTListActivity activity) {
		super(activity);
	}

	@Override
	protected boolean handleError(int retCode) {
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			Handler mHandler = activity.mHandler;
			// 关闭进度框
			mHandler.sendMessage(mHandler.obtainMessage(268435464));
			if(!activity.isRbtDataRequestHandled()){
				activity.handleGetBtLibEmptyList(true);
				if(retCode != 301999){
					MyRBTProxy.getInstance().setNeedRequestServerData(true);
				}
			}
		}
		// Returns true whether or not the activity still exists.
		return true;
	}

	@Override
	protected void handleSuccess(Object arg0) {
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			Handler mHandler = activity.mHandler;
			// 关闭进度框
			mHandler.sendMessage(mHandler.obtainMessage(268435464));
		}
		
		if(activity!=null&&!activity.isRbtDataRequestHandled()){
			MyRBTLibResp resp = (MyRBTLibResp)arg0;
			List<MyRBT> myRBTList = resp.getMyRBTList();
			List<MyRBTToneBoxContent> myRBTToneboxList = resp.getMyRBTToneboxList();
			// Either list being non-empty is enough. For example, an empty tone list with one
			// tone-box entry still goes on to the default-tone query.
			if((myRBTList != null && !myRBTList.isEmpty())||(myRBTToneboxList != null && !myRBTToneboxList.isEmpty())){
				// 返回非空的的时候才去请求获取默认彩铃
				activity.requestToneSettingData(false);		
			}else{
				// 返回为空，则表示当前没有有彩铃
				// 置空数据库缓存，返回为空
				activity.handleGetBtLibEmptyList(false);
				RBTDatabaseFacade.getInstance().delete(null, MyRBTContent.class);
				RBTDatabaseFacade.getInstance().delete(null, MyRBTToneBoxContent.class);
			}
			
			
			// This is set after either branch, but only when the activity exists and the request
			// was not already handled.
			MyRBTProxy.setReqmytones(true);
		}
	}
}
