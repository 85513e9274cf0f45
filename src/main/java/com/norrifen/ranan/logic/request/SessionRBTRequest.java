/*
 * Puts the current session id into each request's params as "sid". The RBTRequest constructor
 * calls setRequestParams, so the id is read when the request is built, not when it is sent.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;

public abstract class SessionRBTRequest<T> extends RBTRequest<T>
{
    public SessionRBTRequest(Context context, Handler handler, String url,
        RequestParams params)
    {
        super(context, handler, url, params);

    }
    
    public SessionRBTRequest(Context context, Handler handler, String url,
        RequestParams params, IHttpRequest.RequestMethod requestMethod)
    {
        super(context, handler, url, params);
        // Applied after the constructor chain; RBTRequest.createHeadMsg reads the method to choose
        // the Content-Type.
        setRequestMethod(requestMethod);
    }

    @Override
    public void setRequestParams(RequestParams params)
    {
        // A null params becomes an empty set, so the sid is still sent.
        if(params == null)
        {
            params = new RequestParams();
        }
        params.put("sid", RBTApplication.getInstance().getUserCookies()
            .getSessionId());
        super.setRequestParams(params);
    }
}
