/*
 * Sends getadinfo.do without a sid and posts the GetadinfoResp to the handler, using its error
 * code as the message's what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetadinfoResp;

/**
 * 
 * 获取广告信息请求
 */
public class RecommendRequest extends RBTRequest<GetadinfoResp>
{
    public RecommendRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "getadinfo.do", params);
        setRespClass(GetadinfoResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
    	// Without a handler the response goes nowhere.
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
