/*
 * Sends a password change to "changepwd.do" through the session request base. The reply is parsed
 * as GetCheckCodeResp and posted to the handler with its errcode as the message what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetCheckCodeResp;

/**
 * 修改密码请求
 * 
 */
public class ChangePasswordRequest extends SessionRBTRequest<GetCheckCodeResp>
{
    public ChangePasswordRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "changepwd.do", requestParams);
        setRespClass(GetCheckCodeResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        // With no handler, the reply is not passed on.
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
        }
    }
}
