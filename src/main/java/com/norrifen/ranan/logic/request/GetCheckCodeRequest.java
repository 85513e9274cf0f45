/*
 * Requests a verification code from "getcheckcode.do" without a session. It posts the
 * GetCheckCodeResp to the handler with errcode as the message what; ChangePasswordRequest parses
 * its reply into the same type.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.GetCheckCodeResp;

/**
 * 获取验证码请求
 * 
 */
public class GetCheckCodeRequest extends RBTRequest<GetCheckCodeResp>
{
    public GetCheckCodeRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getcheckcode.do", requestParams);
        setRespClass(GetCheckCodeResp.class);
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
