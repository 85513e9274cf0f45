/*
 * A mutable request that HttpRequestTask reads while building a connection. Defaults are GET,
 * redirects followed, and 60-second connect and read timeouts. Headers are kept as a name-value
 * list, and query parameters are kept as a RequestParams object that createConnection appends to
 * the URL as a string.
 */
package com.huawei.tep.component.net.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP 请求对象实现
 * 
 */
public class Request implements IHttpRequest
{
    /**
     * 请求URL
     */
    private String mRequestUrl;
    
    /**
     * 请求方法，默认 GET 方法
     */
    private RequestMethod mRequestMethod = RequestMethod.GET;
    
    /**
     * 请求属性
     */
    private List<NameValuePair> mRequestProperties;
    
    /**
     * 请求参数
     */
    private RequestParams mRequestParams;
    
    /**
     * 请求体
     */
    private byte[] mBody;
    
    /**
     * 是否支持重定向
     */
    private boolean followRedirects = true;
    
    /**
     * 默认连接超时时间
     */
    private static int sDefaultConnectTimeout = 60000;
    
    /**
     * 默认读取超时时间
     */
    private static int sDefaultReadTimeout = 60000;
    
    /**
     * 当前连接超时时间
     */
    private int mConnectTimeout;
    
    /**
     * 当前读取数据超时时间
     */
    private int mReadTimeout;
    
    /**
     * Constructor
     */
    public Request()
    {
        // The static defaults are copied when the request is constructed, so each request can
        // change its own timeouts later without affecting others.
        mConnectTimeout = sDefaultConnectTimeout;
        mReadTimeout = sDefaultReadTimeout;
    }
    
    /**
     * 获取请求的URL
     * 
     * @return URL
     */
    @Override
    public String getRequestUrl()
    {
        return mRequestUrl;
    }
    
    /**
     * 设置HTTP请求URL
     * 
     * @param url
     *            https请求URL
     */
    public void setRequestUrl(String url)
    {
        mRequestUrl = url;
    }
    
    @Override
    public RequestMethod getRequestMethod()
    {
        return mRequestMethod;
    }
    
    @Override
    public void setRequestMethod(RequestMethod method)
    {
        mRequestMethod = method;
    }
    
    @Override
    public List<NameValuePair> getRequestProperties()
    {
        return mRequestProperties;
    }
    
    @Override
    public void setRequestProperties(List<NameValuePair> properties)
    {
        // The list passed in is stored as is, so later changes to it by the caller also change the
        // headers sent.
        mRequestProperties = properties;
    }
    
    @Override
    public void addRequestProperty(String key, String value)
    {
        // The list is created on first use. Pairs with a null key or null value are ignored.
        // Repeated names are appended, and since setRequestProperty is used when sending, the last
        // value for a name wins.
        if (mRequestProperties == null)
        {
            mRequestProperties = new ArrayList<NameValuePair>();
        }
        if (key != null && value != null)
        {
            mRequestProperties.add(new BasicNameValuePair(key, value));
        }
    }
    
    public RequestParams getRequestParams()
    {
        return mRequestParams;
    }
    
    public void setRequestParams(RequestParams params)
    {
        mRequestParams = params;
    }
    
    @Override
    public String getParamsString()
    {
        // Returns null when no parameters are set, and createConnection then leaves the URL
        // unchanged.
        return (mRequestParams == null) ? null : mRequestParams.toString();
    }
    
    @Override
    public byte[] getBody()
    {
        // Returned without copying. Null means no request body, so no output stream is opened.
        return mBody;
    }
    
    public void setBody(byte[] body)
    {
        mBody = body;
    }
    
    @Override
    public boolean isFollowRedirects()
    {
        return followRedirects;
    }
    
    public void setFollowRedirects(boolean follow)
    {
        // Applied through setInstanceFollowRedirects. With redirects off, a 302 reaches the
        // callbacks, which HttpCallback.onResponseCode accepts.
        followRedirects = follow;
    }
    
    @Override
    public int getConnectTimeout()
    {
        return mConnectTimeout;
    }
    
    @Override
    public void setConnectTimeout(int mConnectTimeout)
    {
        this.mConnectTimeout = mConnectTimeout;
    }
    
    @Override
    public int getReadTimeout()
    {
        return mReadTimeout;
    }
    
    @Override
    public void setReadTimeout(int mReadTimeout)
    {
        this.mReadTimeout = mReadTimeout;
    }
}
