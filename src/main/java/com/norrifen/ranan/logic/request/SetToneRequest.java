/*
 * Sets or cancels tones through settone.do as a session request. Before a real send,
 * validateParams rejects more than ten tone codes or a settings list already at the configured
 * maximum, and posts the error code itself. In local demo mode, settype 6 gets a locally built
 * response with no request at all. Each response is handed to MyRBTSettingProxy before the
 * handler.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTSettingProxy;

import java.util.List;

/**
 * 
 * 设置/取消设置铃音请求封装
 */
public class SetToneRequest extends SessionRBTRequest<SetToneResp>
{
    private static final int PROFILETYPE = 6;

    public SetToneRequest(Context context, Handler handler,
        RequestParams params)
    {
        super(context, handler, "settone.do", params);
        setRespClass(SetToneResp.class);
    }

    @Override
    public void sendHttpRequest()
    {
    	if(RBTApplication.getInstance().getSystemConfig().isLocalDemo())
    	{
    		// settype must be stored as an Integer; a value of another type would make this cast
    		// throw.
    		Integer settype = (Integer)getRequestParams().get("settype");
    		if(settype == null)
    		{
    			super.sendHttpRequest();
    		}else
    		{
    			if(PROFILETYPE == settype.intValue())
        		{
    				// 本地演示模式下，该设置类型直接返回本地构造的响应
    	    		this.respObject = new SetToneResp();
    	    		// Fixed setid for the built response; no file or server is used, and the UI is
    	    		// told on the calling thread.
    	    		this.respObject.setSetid("000000");
    				sendRespInfoToUI();
        			
        		}else
        		{
        			super.sendHttpRequest();
        		}
    		}
    		
    	}else
    	{
    		super.sendHttpRequest();
    	}
    }
    
    /**
     * 重载方法：把请求的响应内容通知UI层.<br/>
     */
    @Override
    protected void sendRespInfoToUI()
    {
    	// Runs before the handler check, so the proxy sees every response, including the demo one.
    	MyRBTSettingProxy.getInstance().onAddSingleDataResp(this.respObject);
    	if (this.handler != null)
    	{
	        this.handler.obtainMessage(this.respObject.getErrcode(),
	            this.respObject).sendToTarget();
    	}
    }
    
    /**
     * 设定已经达到最大数 303024
     * 铃音码超过10个 1000000
     */
    @Override
    protected boolean validateParams()
    {
        if (getRequestParams() == null)
        {
            return true;
        }
        String ccode = (String)getRequestParams().get("ccode");
        if (ccode == null)
        {
            return true;
        }
        // ccode holds codes separated by "|", so "a|b|c" gives three codes.
        String[] codes = ccode.split("\\|");
        RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
        int errorCode = 0;
        {
            if (codes.length > 10)
            {
                errorCode = 1000000;
            }
            ToneSetting param = new ToneSetting();
            // The cached settings of the same settype are counted against the user's maximum.
            param.setSettype((Integer)getRequestParams().get("settype"));
            List<ToneSetting> userToneSettings = MyRBTSettingProxy
                .getInstance().getListData(param);
            if (userToneSettings != null
                && userToneSettings.size() == cookies.getConfig()
                    .getMaxsettone())
            {
                // Checked second, so it replaces 1000000 when both conditions hold.
                errorCode = 303024;
            }
        }
        // 一旦有错误，直接返回错误码
        if(errorCode != 0)
        {
        	if (this.handler != null)
        	{
                // The message carries no response object, so the handler gets only the error code.
                handler.obtainMessage(errorCode, null).sendToTarget();
        	}
            // False makes RBTRequest.sendHttpRequest skip the HTTP call; sendRespInfoToUI does not
            // run, so the proxy is not updated.
            return false;
        }
        return true;
    }
}
