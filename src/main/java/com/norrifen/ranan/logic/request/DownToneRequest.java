/*
 * Requests a tone download through "downtone.do". The reply is added to the MyRBTProxy list cache,
 * then posted to the handler with errcode as the message what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.DownToneResp;
import com.norrifen.ranan.service.MyRBTProxy;

/**
 * 下载铃音请求
 * 
 */
public class DownToneRequest extends SessionRBTRequest<DownToneResp> {
	public DownToneRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "downtone.do", requestParams);
		setRespClass(DownToneResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		//与服务器同步列表数据 业务代理
		MyRBTProxy.getInstance().onAddSingleDataResp(respObject);

		// The cache update above runs even when no handler is registered.
		if (null != handler) {
			handler.obtainMessage(respObject.getErrcode(), respObject)
					.sendToTarget();
		}
	}
}
