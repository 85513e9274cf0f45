/*
 * Sends openaccount.do without a sid and forwards the parsed OpenAccountResp to the handler, using
 * its error code as the message's what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.OpenAccountResp;

/**
 * 
 * 开户请求
 */
public class OpenAccountRequest extends RBTRequest<OpenAccountResp>
{

	/**
	 * 构造方法.<br/>
	 */
	public OpenAccountRequest(Context context, Handler handler,
			RequestParams params)
	{
		// Only the endpoint name is passed; the RBTRequest constructor prefixes the configured
		// host URL.
		super(context, handler, "openaccount.do", params);
		setRespClass(OpenAccountResp.class);
	}

	/**
	 * 重载方法：把请求的响应内容通知UI层.<br/>
	 */
	@Override
	protected void sendRespInfoToUI()
	{
		if (this.handler != null)
		{
			this.handler.obtainMessage(this.respObject.getErrcode(),
					this.respObject).sendToTarget();
		}
	}
}
