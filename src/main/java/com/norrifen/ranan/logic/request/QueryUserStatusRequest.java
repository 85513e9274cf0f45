/*
 * Sends queryuserstatus.do as a session request carrying the sid and posts the QueryUserStatusResp
 * to the handler with its error code as what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.QueryUserStatusResp;

/**
 * 
 * 查询用户状态请求封装
 */
public class QueryUserStatusRequest extends SessionRBTRequest<QueryUserStatusResp>
{
	public QueryUserStatusRequest(Context context, Handler handler, RequestParams params)
	{
		super(context, handler, "queryuserstatus.do", params);
		setRespClass(QueryUserStatusResp.class);
		
	}
	@Override
	protected void sendRespInfoToUI()
	{
		// No handler, no notification.
		if (handler != null)
		{
			handler.obtainMessage(respObject.getErrcode(), respObject)
					.sendToTarget();
		}
		
	}
}
