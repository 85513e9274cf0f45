/*
 * Fetches account info from "getaccount.do" through the session request base and forwards the
 * GetAccountResp to the handler, keyed by resultcode rather than errcode.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetAccountResp;

/**
 *获取账户信息请求
 * 
 */
public class GetAccountRequest extends SessionRBTRequest<GetAccountResp> {
	public GetAccountRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "getaccount.do", requestParams);
		setRespClass(GetAccountResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		if (null != handler) {
			handler.obtainMessage(respObject.getResultcode(), respObject)
					.sendToTarget();
		}
	}
}
