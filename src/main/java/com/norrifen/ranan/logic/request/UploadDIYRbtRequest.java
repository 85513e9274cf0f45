/*
 * Uploads its body as application/octet-stream to uploaddiy.do through the session request base
 * class. On reply it adds the returned content to the shared MyRBTProxy list, then notifies the UI
 * handler with the response errcode as the message code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.UploadDIYRbtResp;
import com.norrifen.ranan.service.MyRBTProxy;

public class UploadDIYRbtRequest extends SessionRBTRequest<UploadDIYRbtResp> {

	public UploadDIYRbtRequest(Context c, Handler h, RequestParams params) {
		super(c, h, "uploaddiy.do", params);

		this.setRespClass(UploadDIYRbtResp.class);

		// The connect timeout for this request is raised to 30000.
		this.setConnectTimeout(30000);
	}

	@Override
	protected void sendRespInfoToUI() {
		// The proxy is updated before the handler message is sent, so UI code reacting to the
		// message already sees the new item.
		if(null != respObject && null != respObject.getContent()) {
			MyRBTProxy.getInstance().addSingleData(respObject.getContent());
		}
		// 发送通知给UI返回状态码
		if (handler != null) {
			handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
		}
	}

	/**
	 * Overridden with an empty body, so this request does nothing when the transfer starts.
	 */
	@Override
	public void onStart(IHttpRequest iHttpRequest) {

	}
	
	@Override
	protected void createHeadMsg() {
		super.createHeadMsg();
		
		// Runs after the base headers so the octet-stream Content-Type is the last one added.
		addRequestProperty("Content-Type", "application/octet-stream");
	}
}
