/*
 * Fetches promotions from "getpromotion.do" without a session. The constructor adds the UI
 * language as "lang" to the caller's params, and the reply goes to the handler keyed by
 * resultcode.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.GetPromotionResp;

/**
 * 获取系统配置的Promotion
 * 
 */
public class GetPromotionRequest extends RBTRequest<GetPromotionResp>
{
    public GetPromotionRequest(Context context, Handler handler, RequestParams requestParams)
    {
        super(context, handler, "getpromotion.do", requestParams);
        requestParams.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        setRespClass(GetPromotionResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            // resultcode, not errcode, is the message what here.
            handler.obtainMessage(respObject.getResultcode(), respObject).sendToTarget();
        }
        
    }
}
