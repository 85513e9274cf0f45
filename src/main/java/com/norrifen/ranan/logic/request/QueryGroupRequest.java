/*
 * Sends querygroup.do with the session id and, on each response, first feeds it to MyRBTGroupProxy
 * and then posts it to the handler keyed by its error code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.QueryGroupResp;
import com.norrifen.ranan.service.MyRBTGroupProxy;

/**
 * 
 * 查询群组信息请求
 */
public class QueryGroupRequest extends SessionRBTRequest<QueryGroupResp>
{
    public QueryGroupRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "querygroup.do", params);
        setRespClass(QueryGroupResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        // Runs before the null-handler check, so the proxy is updated even when no UI is
        // listening.
        MyRBTGroupProxy.getInstance().onSyncWithServerResp(this.respObject);
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
