/*
 * Fetches start-up info as InitialinfoResp from "getinitialinfo.do" without a session. The handler
 * receives it keyed by resultcode.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.InitialinfoResp;

/**
 * 获取启动图片请求
 * 
 */
public class GetLandingPictureRequest extends RBTRequest<InitialinfoResp>
{
    public GetLandingPictureRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getinitialinfo.do", requestParams);
        setRespClass(InitialinfoResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        // Nothing is posted when no handler was given.
        if (null != handler)
        {
            handler.obtainMessage(respObject.getResultcode(), respObject).sendToTarget();
        }
    }
}
