/*
 * Sends login.do through the RBTRequest pipeline and posts the parsed LoginResp to the handler,
 * with its error code as the message's what. Each send first stamps the session time in the user
 * cookies.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.LoginResp;

/**
 * 登录请求
 */
public class LoginRequest extends RBTRequest<LoginResp>
{
    public LoginRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "login.do", params);
        setRespClass(LoginResp.class);
    }

    /**
     * 重载方法：把请求的响应内容通知UI层.<br/>
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }

    @Override
    public void sendHttpRequest()
    {
        // Runs before super, so the stamp is taken even in local demo mode, where super reads a
        // local file instead of calling the server.
        recordRequestTime();
        super.sendHttpRequest();
    }

    /**
     * 记录请求的当前时间.<br/>
     */
    private void recordRequestTime()
    {
        // Uptime in milliseconds since boot, so the value only compares with other uptimeMillis
        // readings.
        RBTApplication.getInstance().getUserCookies()
            .setSessionTime(SystemClock.uptimeMillis());
    }
}
