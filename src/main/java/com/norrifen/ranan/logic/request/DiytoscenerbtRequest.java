/*
 * Sends a personalized call scenario to "diytoscenerbt.do" through the session request base. The
 * reply is parsed as DiytoscenerbtResp and posted to the handler with its errcode as the message
 * what; nothing is cached locally.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.DiytoscenerbtResp;

/**
 * 设置个性化电话情景请求
 * 
 */
public class DiytoscenerbtRequest extends SessionRBTRequest<DiytoscenerbtResp>
{
    public DiytoscenerbtRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "diytoscenerbt.do", requestParams);
        setRespClass(DiytoscenerbtResp.class);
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
