/*
 * Runs a plain HTTP request and parses its XML body into an object of a class the caller sets,
 * then hands off to the subclass's sendRespInfoToUI. onResult logs the body and parses it through
 * XmlObjectParser; for CommonResp results the alpha map and request params are attached so they
 * travel with the parsed response.
 */
package com.norrifen.common.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.norrifen.common.model.CommonResp;
import com.norrifen.common.util.log.LogX;
import com.norrifen.common.xml.XmlObjectParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * setRespClass must be given T's class before the result arrives, or no parsing happens.
 */
public abstract class XMLRequest<T> extends AbsRequest
{


    private static final String TAG = "===XMLRequest===";

    /**
     * respObject
     */
    protected T respObject;

    /**
     * 返回类型
     */
    private Class<T> respClass;

    protected String dataType;

    /**
     * 产生timeStamp时间戳
     */
    protected String timeStamp;

    /**
     * currLanguage
     */
    protected String currLanguage = "en";

    protected int requestType = 0;

    /**
     * XMLRequest  
     * @param context
     * @param httpRequestUrl [参数说明]
     */
    public XMLRequest(Context context, Handler handler, String httpRequestUrl)
    {
        super(context, handler, httpRequestUrl);
    }

    /**
     * XMLRequest  
     * @param context
     * @param httpRequestUrl
     * @param requestMethod [参数说明]
     */
    public XMLRequest(Context context, Handler handler, String httpRequestUrl,
            IHttpRequest.RequestMethod requestMethod)
    {
        super(context, handler, httpRequestUrl, requestMethod);
    }

    public Class<T> getRespClass()
    {
        return respClass;
    }

    /**
     * Called after every result, even when parsing was skipped, so respObject may be null or a
     * value from an earlier parse.
     */
    protected abstract void sendRespInfoToUI();

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        // The body is decoded with the platform default charset only for the log; the parser reads
        // the raw bytes.
        byte[] xmlResponse = response.getBytes();
        LogX.getInstance().info(TAG, "respone:\r\n" + new String(xmlResponse));
        ByteArrayInputStream respStream = new ByteArrayInputStream(xmlResponse);

        // Parsing must finish before sendRespInfoToUI reads respObject.
        this.parseXMLResponse(respStream);
        this.sendRespInfoToUI();
    }
    
    @Override
    public void onStart(IHttpRequest request)
    {
        // Adds nothing; the base only logs.
        super.onStart(request);
    }

    /**
     * 设置返回类型对象
     * @param respClass ：
     */
    public void setRespClass(Class<T> respClass)
    {
        this.respClass = respClass;
    }
    
    /**
     * createTask(这里是加载xml的请求)
     * @return ITask
     */
    @Override
    protected ITask createTask()
    {
        // The task is built with this object as both request and callback, so onResult, onError
        // and the rest arrive here.
        HttpRequestTask httpRequestTask = new HttpRequestTask(this, this);

        return httpRequestTask;
    }

    /**
     * parseXMLResponse:解析请求获取的数据
     * @param src :InputStream
     * @return void
     */
    protected void parseXMLResponse(InputStream src)
    {
        // Without respClass the parse is skipped and respObject keeps its earlier value.
        if (null == this.respClass)
        {
            LogX.getInstance().info(TAG, "没有设置相应class");
            return;
        }
        // Only a CommonResp result gets the alpha map and request params; other types receive
        // neither.
        respObject = XmlObjectParser.parseXml(src, this.respClass);

        // 设置alphaMap给xml对象
        if (respObject instanceof CommonResp)
        {
            ((CommonResp) respObject).setAlphaMap(this.getAlphaMap());

            ((CommonResp) respObject).setRequestParams(this.getRequestParams());
        }
    }


}
