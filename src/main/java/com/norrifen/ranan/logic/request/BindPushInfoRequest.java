/*
 * Posts push binding parameters to "bindpushinfo.do" through the non-session request base and
 * forwards the BindPushInfoResp to the caller's handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.BindPushInfoResp;

public class BindPushInfoRequest extends RBTRequest<BindPushInfoResp> {
	public BindPushInfoRequest(Context context, Handler handler, RequestParams requestParams) {
		super(context, handler, "bindpushinfo.do", requestParams);
		setRespClass(BindPushInfoResp.class);
	}

	/**
     * 返回响应消息给UI
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	// The message what is resultcode, not errcode. Nothing is posted when no handler was
    	// given.
    	if(handler != null){
    		 handler.obtainMessage(respObject.getResultcode(), respObject).sendToTarget();
    	}
    }
}
