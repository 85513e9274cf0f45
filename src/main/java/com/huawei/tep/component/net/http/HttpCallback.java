/*
 * Turns each task lifecycle callback into a Message sent to the supplied Handler, so listener code
 * runs on the thread that owns that Handler's Looper, not on the task's thread. Message what
 * values are the IHttpCallback ON_* constants. Start, finish, pause and cancel carry the request
 * as obj, while progress, result and error wrap their data in a Pair. onResponseCode is the one
 * callback that sends nothing: it runs on the calling thread and rejects status codes by throwing.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.net.HttpURLConnection;

public class HttpCallback implements IHttpCallback
{
    private Handler handler;
    
    public HttpCallback(Handler handler)
    {
        this.handler = handler;
    }
    
    @Override
    public void onStart(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_START, request);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onProcess(IHttpRequest request,
                          long totalLength,
                          long currentLength)
    {
        Message msg = handler.obtainMessage(ON_PROCESS);
        // The request is not included here; obj holds only Pair(totalLength, currentLength), so a
        // listener that needs the request must track it separately.
        msg.obj = new Pair<Long, Long>(totalLength, currentLength);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onResponseCode(IHttpRequest request, int code)
        throws InterruptedException
    {
        // Only 200, 206 and 302 pass. A 404, for example, throws here, and HttpRequestTask.run
        // turns that into the ERROR state followed by onError and onFinish.
        if (code != HttpURLConnection.HTTP_OK
            && code != HttpURLConnection.HTTP_PARTIAL
            && code != HttpURLConnection.HTTP_MOVED_TEMP)
        {
            throw new InterruptedException("Http Code: " + code);
        }
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse result)
    {
        Message msg = handler.obtainMessage(ON_RESULT);
        msg.obj = new Pair<IHttpRequest, IResponse>(request, result);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onError(IHttpRequest request, Exception e)
    {
        Message msg = handler.obtainMessage(ON_ERROR);
        msg.obj = new Pair<IHttpRequest, Exception>(request, e);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onFinish(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_FINISH, request);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onPause(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_PAUSE, request);
        handler.sendMessage(msg);
    }
    
    @Override
    public void onCancel(IHttpRequest request)
    {
        Message msg = handler.obtainMessage(ON_CANCEL, request);
        handler.sendMessage(msg);
    }
    
}
