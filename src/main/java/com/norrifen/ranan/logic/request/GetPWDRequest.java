/*
 * Requests password retrieval through "getpwd.do" on the non-session base and forwards the
 * GetPWDResp to the handler, keyed by errcode.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetPWDResp;

/**
 * 获取密码请求
 * 
 */
public class GetPWDRequest extends RBTRequest<GetPWDResp>
{
    public GetPWDRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getpwd.do", requestParams);
        setRespClass(GetPWDResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
        }
    }
}
