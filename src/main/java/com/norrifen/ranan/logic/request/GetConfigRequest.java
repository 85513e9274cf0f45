/*
 * Fetches configuration from "getconfig.do" through the session request base. The reply goes to
 * the handler unchanged, keyed by errcode, and is not cached here.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetConfigResp;

/**
 * 获取配置请求
 * 
 */
public class GetConfigRequest extends SessionRBTRequest<GetConfigResp>
{
    public GetConfigRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getconfig.do", requestParams);
        setRespClass(GetConfigResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            // A plain local alias; the reply is not changed before posting.
            GetConfigResp getConfigResp = respObject;
            
            handler.obtainMessage(getConfigResp.getErrcode(), getConfigResp).sendToTarget();
        }
        
    }
}
