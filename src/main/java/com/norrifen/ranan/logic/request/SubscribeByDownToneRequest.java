/*
 * Sends subscribebydowntone.do as a session request carrying the sid and posts the
 * SubscribeByDownToneResp to the handler with its error code as the message's what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.SubscribeByDownToneResp;

/**
 * 
 * 铃音下载并订购请求
 */
public class SubscribeByDownToneRequest extends
		SessionRBTRequest<SubscribeByDownToneResp>
{

	/**
	 * 构造方法.<br/>
	 */
	public SubscribeByDownToneRequest(Context context, Handler handler,
			RequestParams params)
	{
		// Only the endpoint name is passed; RBTRequest prefixes the configured host.
		super(context, handler, "subscribebydowntone.do", params);
		setRespClass(SubscribeByDownToneResp.class);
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
