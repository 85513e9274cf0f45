/*
 * Loads the user's tone library from "getbtlib.do". The constructor adds the current UI language
 * as "lang". The reply first syncs MyRBTProxy with the server's list, then goes to the handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.MyRBTLibResp;
import com.norrifen.ranan.service.MyRBTProxy;

/**
 * 获取彩铃库请求
 * 
 */
public class GetBTLibRequest extends SessionRBTRequest<MyRBTLibResp>
{
    public GetBTLibRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getbtlib.do", requestParams);
        // This writes into the RequestParams object the caller passed in.
        requestParams.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        setRespClass(MyRBTLibResp.class);
    }

    /**
     * 返回响应消息给UI
     */
    @Override
    protected void sendRespInfoToUI()
    {
        //与服务器同步列表数据 业务代理
        MyRBTProxy.getInstance().onSyncWithServerResp(respObject);
        
        // The message what is the reply's errcode.
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
        }
        
    }
}
