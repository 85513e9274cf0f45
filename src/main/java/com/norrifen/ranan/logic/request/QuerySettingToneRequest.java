/*
 * Queries the tones the user has set through querysettingtone.do, sending the sid and the current
 * language. Each response goes to MyRBTSettingProxy first and is then posted to the handler with
 * its error code as the message's what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.service.MyRBTSettingProxy;

/**
 * 
 * 查询已设置的铃音信息请求
 */
public class QuerySettingToneRequest extends SessionRBTRequest<QuerySettingToneResp>
{
    public QuerySettingToneRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "querysettingtone.do", params);
        
        // Written into the same params object the superclass constructor received, after the sid
        // was put there; params must not be null at this point.
        params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        setRespClass(QuerySettingToneResp.class);
    }
    
    @Override
    protected void sendRespInfoToUI()
    {
        // 缓存服务器数据
        MyRBTSettingProxy.getInstance().onSyncWithServerResp(this.respObject);
        // 通知UI层
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
