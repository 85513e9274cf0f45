package com.huawei.tep.component.net.http;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP 请求对象
 * 
 */
public interface IHttpRequest
{
    /**
     * HTTP请求方法，目前只支持 GET/POST/PUT/DELETE 方法
     * 
     */
    enum RequestMethod
    {
        /**
         * Each name is sent verbatim as the HTTP method by HttpRequestTask, and POST and PUT also
         * enable request output. Names must therefore stay valid HTTP methods.
         */
        GET, POST, PUT, DELETE;
    }
    
    /**
     * 获取当前请求的URL方法
     * 
     * @return URL
     */
    String getRequestUrl();
    
    /**
     * 获取当前请求的方法
     * 
     * @return http请求方法
     */
    RequestMethod getRequestMethod();
    
    /**
     * 设置请求头属性
     * 
     * @param properties
     *            http请求头属性
     */
    void setRequestProperties(List<NameValuePair> properties);
    
    /**
     * 获取当前请求的属性
     * 
     * @return http请求头属性
     */
    List<NameValuePair> getRequestProperties();
    
    /**
     * 添加请求头属性
     * 
     * @param key
     *            属性名
     * @param value
     *            属性值
     */
    void addRequestProperty(String key, String value);
    
    /**
     * 获取请求参数
     * 
     * @return 请求参数
     */
    String getParamsString();
    
    /**
     * 获取请求体数据
     * 
     * @return 请求体数据
     */
    byte[] getBody();
    
    /**
     * 是否支持重定向
     * 
     * @return 是否支持
     */
    boolean isFollowRedirects();
    
    /**
     * 获取当前连接超时时间
     * 
     * @return 连接超时
     */
    int getConnectTimeout();
    
    /**
     * 设置连接超时时间
     * 
     * @param milliseconds
     *            连接超时
     */
    void setConnectTimeout(int milliseconds);
    
    /**
     * 获取当前读取连接超时时间
     * 
     * @return 读取超时
     */
    int getReadTimeout();
    
    /**
     * 设置读取连接超时时间
     * 
     * @param milliseconds
     *            读取超时
     */
    void setReadTimeout(int milliseconds);
    
    /**
     * 设置请求方法
     * 
     * @param type
     *            http请求方法
     */
    void setRequestMethod(RequestMethod type);
}
