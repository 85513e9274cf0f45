/*
 * Fetches the catalog list from "getcataloglist.do" through the non-session base. The constructor
 * adds the UI language as "lang" and a constant "os" value, and the reply is posted to the handler
 * keyed by errcode.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.GetCatalogListResp;

/**
 * 获取目录列表请求
 * 
 */
public class GetCatalogListRequest extends RBTRequest<GetCatalogListResp>
{
    public GetCatalogListRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getcataloglist.do", requestParams);
        requestParams.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        // The two extra parameters go in through different RequestParams methods, put and
        // addRequestParam; "os" is always "2" for this request.
        requestParams.addRequestParam("os", "2");
        setRespClass(GetCatalogListResp.class);
    }

    /**
     * 返回响应消息给UI
     */
    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject).sendToTarget();
        }
        
    }
}
