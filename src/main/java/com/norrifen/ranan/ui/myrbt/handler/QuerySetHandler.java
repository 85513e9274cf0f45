/*
 * Handles the reply to querying the user's tone settings and fills the default-tone cache from it.
 * The activity's setToneRequestHandled flag makes the first reply count: a later error returns
 * false and a later success returns early. On success, the first setting with settype 2 supplies
 * the default code. That code comes from the tone box id when the setting's tone code is null or
 * empty. A null setting list clears the default instead.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.os.Message;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

import java.util.ArrayList;

public class QuerySetHandler extends CommonResponseHandler<MyRBTListActivity>{

	public QuerySetHandler(MyRBTListActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	@Override
	protected boolean handleError(int retCode) {
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			// Once a reply has been handled, a later error returns false and changes nothing.
			if(activity.isSetToneRequestHandled()){
				return false;
			}else{
				// The flag is set before the list is marked empty, so a success arriving
				// afterwards is ignored.
				activity.setSetToneRequestHandled(true);
				activity.handleGetBtLibEmptyList(true);
				if(retCode != 301999){
					MyRBTSettingProxy.getInstance().setNeedRequestServerData(true);
				}
			}
		}
		return true;
	}
	
	@Override
	protected void handleSuccess(Object arg0) {
		
		MyRBTListActivity activity = this.activity.get();
		if(activity!=null){
			// The progress indicator is closed before the null and handled checks, so it closes
			// even when the reply is ignored.
			activity.closeRbtprogress();
		}
		QuerySettingToneResp resp = (QuerySettingToneResp)arg0;
		if(activity!=null){
			if(resp!=null){
				if(activity.isSetToneRequestHandled()){
					return;
				}
				ArrayList<ToneSetting> settone = (ArrayList<ToneSetting>)resp.getSettone();
				if(settone!=null){
					for (ToneSetting toneSetting : settone) {
						Integer settype = toneSetting.getSettype();
						if(settype!=null){
							if(settype == 2){	//默认彩铃
								if(StringUtil.isNullOrEmpty(toneSetting.getTonecode())){		//使用彩铃盒中的彩铃作为默认
									ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(toneSetting.getToneboxid());
								}else{
									ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(toneSetting.getTonecode());
								}
								// Only the first settype-2 entry is used. For example, settings
								// with types 1, 2, 2 take their code from the second entry.
								break;
							}
						}
					}
				}else{
					// A null setting list clears the cached default, but an empty list leaves the
					// cache unchanged.
					ToneSetting.DefaultToneSettingCache.getCache().removeDefaultToneCode();
				}
				activity.setSetToneRequestHandled(true);
				activity.handleGetDefaultToneSuccess();
			}
		}
		
	}

}
