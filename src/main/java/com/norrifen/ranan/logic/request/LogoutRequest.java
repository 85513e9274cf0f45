/*
 * Sends logout.do and posts the LogoutResp to the handler with its error code as the message's
 * what. As a plain RBTRequest it adds no sid to the params.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.LogoutResp;

/**
 * 退出请求封装
 */
public class LogoutRequest extends RBTRequest<LogoutResp>
{
    public LogoutRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "logout.do", params);
        setRespClass(LogoutResp.class);
    }

    /**
     * 重载方法：把请求的响应内容通知UI层.<br/>
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	// With no handler the response is parsed but nobody is told.
    	if (this.handler == null)
    	{
    		return;
    	}
    	
        this.handler.obtainMessage(this.respObject.getErrcode(),
            this.respObject).sendToTarget();
    }
}
