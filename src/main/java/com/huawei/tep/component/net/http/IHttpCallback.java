package com.huawei.tep.component.net.http;

/**
 * http请求回调
 * 
 */
public interface IHttpCallback
{
    /**
     * Message what codes used by HttpCallback. They must stay distinct so a handler can tell the
     * events apart.
     */
    int ON_START = 0xfff1;
    
    int ON_PROCESS = 0xfff2;
    
    int ON_RESPONSE_CODE = 0xfff3;
    
    /**
     * Chained from ON_PROCESS + 2, so ON_RESPONSE_CODE (0xfff3) is skipped. ON_RESULT through
     * ON_ERROR are 0xfff4 to 0xfff8.
     */
    int ON_RESULT = ON_PROCESS + 2;
    
    int ON_FINISH = ON_RESULT + 1;
    
    int ON_PAUSE = ON_FINISH + 1;
    
    int ON_CANCEL = ON_PAUSE + 1;
    
    int ON_ERROR = ON_CANCEL + 1;
    
    /**
     * 请求开始
     * 
     * @param request
     *            请求信息
     */
    void onStart(IHttpRequest request);
    
    /**
     * 提交数据进度状态更新回调方法
     * 
     * @param request
     *            http请求
     * @param total
     *            总收发数据
     * @param current
     *            当前已经收发数据
     */
    void onProcess(IHttpRequest request, long total, long current);
    
    /**
     * 请求返回码处理
     * 
     * @param request
     *            http请求
     * @param code
     *            返回码
     */
    void onResponseCode(IHttpRequest request, int code)
        throws InterruptedException;
    
    /**
     * 结果回调方法
     * 
     * @param request
     *            http请求
     * @param result
     *            返回结果
     */
    void onResult(IHttpRequest request, IResponse result);
    
    /**
     * 请求异常
     * 
     * @param request
     *            http请求
     * @param e
     *            出现的异常
     */
    void onError(IHttpRequest request, Exception e);
    
    /**
     * 请求完成
     * 
     * @param request
     *            http请求
     */
    void onFinish(IHttpRequest request);
    
    /**
     * 请求被暂停
     * 
     * @param request
     *            http请求
     */
    void onPause(IHttpRequest request);
    
    /**
     * 请求被取消
     * 
     * @param request
     *            http请求
     */
    void onCancel(IHttpRequest request);
}
