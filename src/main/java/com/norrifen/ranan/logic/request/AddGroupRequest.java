/*
 * Sends a new group to "addgroup.do" through the session request base. On reply it first updates
 * the MyRBTGroup cache proxy, then passes the typed reply to the caller's handler with its errcode
 * as the message what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.AddGroupResp;
import com.norrifen.ranan.service.MyRBTGroupProxy;

/**
 * 新增分组请求
 * 
 */
public class AddGroupRequest extends SessionRBTRequest<AddGroupResp>
{
    public AddGroupRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "addgroup.do", requestParams);
        setRespClass(AddGroupResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        //与服务器同步MyRBTGroup数据业务代理
        MyRBTGroupProxy.getInstance().onAddSingleDataResp(respObject);
        
        // The proxy update above runs even when there is no handler.
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
        }
        
    }
}
