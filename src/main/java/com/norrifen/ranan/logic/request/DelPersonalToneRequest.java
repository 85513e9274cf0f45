/*
 * Deletes a personal tone through "delpersonaltone.do". The reply first goes to MyRBTProxy to sync
 * the cached list, then to the handler, tagged with the ccode that was sent.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.DelPersonalToneResp;
import com.norrifen.ranan.service.MyRBTProxy;

/**
 * 删除个人铃音请求
 * 
 */
public class DelPersonalToneRequest extends SessionRBTRequest<DelPersonalToneResp>
{
    public DelPersonalToneRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "delpersonaltone.do", requestParams);
        setRespClass(DelPersonalToneResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        //与服务器同步列表数据 业务代理
        MyRBTProxy.getInstance().onDeleteSingleDataResp(respObject);
        
        if (null != handler)
        {
            // The requested ccode is copied onto the reply, so the handler can tell which tone was
            // removed. The message what is the reply's errcode.
            DelPersonalToneResp deletePersonalToneResp = respObject;
            deletePersonalToneResp.setCcode((String)getRequestParams().get("ccode"));
            handler.obtainMessage(deletePersonalToneResp.getErrcode(), deletePersonalToneResp)
                    .sendToTarget();
        }
    }
}
