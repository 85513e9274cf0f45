/*
 * Sends search.do without a sid and posts the SearchResp to the handler with its error code as the
 * message's what. The public constants name result codes that a handler can compare with that what
 * value.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.SearchResp;

/**
 * 
 * 搜索铃音请求封装
 */
public class SearchRequest extends RBTRequest<SearchResp>
{
    /**
     * 失败：请求参数验证配置出错
     */
    public static final int PARAMETER_VALIDATE_CONFIGURATE_ERROR = 200000;
    
    /**
     * 失败：必填请求参数为空
     */
    public static final int REQUIRE_PARAMETER_NULL = 200001;
    
    /**
     * 失败：参数数据格式不对
     */
    public static final int PARAMETER_FORMATE_ERROR = 200002;
    
    /**
     * 铃音码编码格式不对
     */
    public static final int TONE_ENCODE_FORMATE_ERROR = 202002;
    
    /***
	 * 铃音码长度错误
	 */
    public static final int TONE_CODE_LENGTH_ERROR = 302203;
    
    /**
     * 系统繁忙
     */
    public static final int SYSTEM_BUSY = 100002;
    
    /**
     * 数据库连接异常
     */
    public static final int DATABASE_EXCEPTION = 100005;
    
    /**
     * 数据库执行错误
     */
    public static final int DATABASE_EXECUTE_ERROR = 100006;

    /**
     * 帐号或密码不存在
     */
    public static final int ACCOUNT_OR_PASSWORD_NOT_EXIST = 200007;
    
    /**
     * 权限不足
     */
    public static final int ACCOUNT_TRUST_LEVEL_INSUFFICIENT = 200008;
    
    /**
     * 获取信息失败
     */
    public static final int GET_INFO_FAILED = 300002;
    
    public static final int SUCCUSSFUL = 0;
    
    /**
     * Extends RBTRequest directly, so no sid is added to the params.
     */
    public SearchRequest(Context context, Handler handler, RequestParams params)
    {
        super(context, handler, "search.do", params);
        
        setRespClass(SearchResp.class);
    }

    /**
     * 重载方法：把请求的响应内容通知UI层.<br/>
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	if (this.handler != null)
    	{
	        // The error code is passed through unchanged, so it can match any of the constants
	        // above.
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
}
