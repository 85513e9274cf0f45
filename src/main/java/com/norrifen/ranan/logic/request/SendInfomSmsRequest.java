/*
 * Sends sendinfomsms.do with the session id and the current language and posts the
 * SendInfomSmsResp to the handler keyed by its error code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.SendInfomSmsResp;

/**
 * 
 * 发送短信请求
 */
public class SendInfomSmsRequest extends SessionRBTRequest<SendInfomSmsResp>
{
    public SendInfomSmsRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "sendinfomsms.do", params);
        // Written into the caller's params after the superclass put the sid there; params must not
        // be null here.
        params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        setRespClass(SendInfomSmsResp.class);
    }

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
