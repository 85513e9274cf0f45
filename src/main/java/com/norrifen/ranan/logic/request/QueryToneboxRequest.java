/*
 * Sends querytonebox.do without a sid and posts the QueryToneBoxResp to the handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.QueryToneBoxResp;

/**
 * 
 * 对应查询彩铃盒里铃音信息的接口 QueryToneboxRequest
 */
public class QueryToneboxRequest extends RBTRequest<QueryToneBoxResp>
{
	public QueryToneboxRequest(Context context, Handler handler,
			RequestParams params)
	{
		super(context, handler, "querytonebox.do", params);
		setRespClass(QueryToneBoxResp.class);
	}

	@Override
	protected void sendRespInfoToUI()
	{
		if (this.handler != null)
		{
			// Unlike the other requests here, the message's what is the response's result code,
			// not its error code.
			this.handler.obtainMessage(this.respObject.getResultcode(),
					this.respObject).sendToTarget();
		}
	}
}
