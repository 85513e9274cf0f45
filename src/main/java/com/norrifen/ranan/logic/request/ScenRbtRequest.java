/*
 * Sends getscenrbt.do as a plain request without a sid and posts the ScenRbtResp to the handler
 * keyed by its error code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.ScenRbtResp;

/**
 * 
 * 查询场景铃音设置信息请求
 */
public class ScenRbtRequest extends RBTRequest<ScenRbtResp>
{
    public ScenRbtRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "getscenrbt.do", params);
        setRespClass(ScenRbtResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
    	// A null handler silently drops the result.
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
