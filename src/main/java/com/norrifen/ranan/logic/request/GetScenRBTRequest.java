/*
 * Sends "getscenrbt.do" through the session request base and parses the reply as GetScenRBTResp.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetScenRBTResp;

/**
 * 获取情景和彩铃设置请求
 * 
 */
public class GetScenRBTRequest extends SessionRBTRequest<GetScenRBTResp>
{
    public GetScenRBTRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getscenrbt.do", requestParams);
        setRespClass(GetScenRBTResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            
        }
    }
}
