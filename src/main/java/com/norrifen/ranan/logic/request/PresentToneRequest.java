/*
 * Sends presenttone.do as a session request, so SessionRBTRequest puts the current sid into
 * params, then posts the PresentToneResp to the handler keyed by its error code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.PresentToneResp;

public class PresentToneRequest extends SessionRBTRequest<PresentToneResp>
{
    public PresentToneRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "presenttone.do", params);
        setRespClass(PresentToneResp.class);
    }

    /**
     * 重载方法：把请求的响应内容通知UI层.<br/>
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	// A null handler means the result is dropped silently.
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
