/*
 * Sends servicemanage.do as a session request, so the sid is added to params, and posts the
 * ServiceManageResp to the handler with its error code as what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.ServiceManageResp;

/**
 * 
 * 业务管理请求
 */
public class ServiceManageRequest extends SessionRBTRequest<ServiceManageResp>
{
    public ServiceManageRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "servicemanage.do", params);
        setRespClass(ServiceManageResp.class);
    }

    /**
     * 重载方法：把请求的响应内容通知UI层.
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	// Nothing is posted when no handler was given.
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
