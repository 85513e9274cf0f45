package com.huawei.tep.component.net.http;

/**
 * 空实现的http回调，子类只覆盖关心的事件
 * 
 */
public class SimpleHttpCallback implements IHttpCallback
{
    @Override
    public void onStart(IHttpRequest request)
    {
    }
    
    @Override
    public void onProcess(IHttpRequest request, long total, long current)
    {
    }
    
    @Override
    public void onResponseCode(IHttpRequest request, int code)
        throws InterruptedException
    {
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse result)
    {
    }
    
    @Override
    public void onError(IHttpRequest request, Exception e)
    {
    }
    
    @Override
    public void onFinish(IHttpRequest request)
    {
    }
    
    @Override
    public void onPause(IHttpRequest request)
    {
    }
    
    @Override
    public void onCancel(IHttpRequest request)
    {
    }
}
