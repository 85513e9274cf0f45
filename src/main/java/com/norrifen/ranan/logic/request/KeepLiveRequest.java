/*
 * Keeps the server session alive through "keeplive.do" on the non-session base. Before each send
 * it saves the current uptime as the session time in the app's user cookies, then posts the reply
 * to the handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.KeepAliveResp;

/**
 * 会话保活请求
 * 
 */
public class KeepLiveRequest extends RBTRequest<KeepAliveResp>
{
    public KeepLiveRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "keeplive.do", requestParams);
        setRespClass(KeepAliveResp.class);
    }

    @Override
    public void sendHttpRequest()
    {
        // The time is saved before sending, so it marks the attempt even if the request later
        // fails.
        recordRequestTime();
        super.sendHttpRequest();
    }
    
    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            // A null reply is posted with what 0 and a null object, so a what of 0 alone does not
            // prove a reply arrived.
            int errorCode = (respObject == null) ? 0 : respObject.getErrcode();
            handler.obtainMessage(errorCode, respObject).sendToTarget();
        }
    }
    
    
    /**
     * 发送请求前记录请求时间
     */
    private void recordRequestTime()
    {
        // uptimeMillis stops during deep sleep and restarts at boot, so this time should only be
        // compared with other uptimeMillis values.
        RBTApplication.getInstance().getUserCookies().setSessionTime(SystemClock.uptimeMillis());
    }
}
