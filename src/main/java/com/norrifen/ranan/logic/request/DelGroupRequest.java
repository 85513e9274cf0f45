/*
 * Deletes a group through "delgroup.do". When the reply reports success, it also removes the local
 * tone setting whose setid was sent. It then passes the reply to the group proxy and posts it to
 * the handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.DelGroupResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTSettingProxy;

/**
 * 删除分组请求
 * 
 */
public class DelGroupRequest extends SessionRBTRequest<DelGroupResp> {
	public DelGroupRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "delgroup.do", requestParams);
		setRespClass(DelGroupResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		// The setid sent with the request names the setting to drop locally.
		String setidStr =(String) getAlphaMap().get("setid");
		Log.i("cy","setid = "+setidStr);
                //删除设置业务代理决定是否需要删除
	     if(null!=respObject&&respObject.getResultcode()==0&&respObject.getErrcode()==0){
	       ToneSetting  setting = new ToneSetting();
	       setting.setSetid(setidStr);
	       MyRBTSettingProxy.getInstance().deleteSingleData(setting);
	    }
                 //与服务器同步MyRBTGroup数据业务代理
		MyRBTGroupProxy.getInstance().onDeleteSingleDataResp(respObject);

		if (null != handler) {
			// A null reply means no message is posted.
			if(respObject!=null){
				 handler.obtainMessage(respObject.getErrcode(), respObject)
				.sendToTarget();
			}
		}
	}
}
