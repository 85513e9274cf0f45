package com.huawei.tep.component.net.http;

/**
 * http请求结果
 * 
 */
public interface IResponse
{
    /**
     * 设置http返回码
     * 
     * @param code
     *            返回码
     */
    void setResponseCode(int code);
    
    /**
     * 设置返回数据
     * 
     * @param bytes
     *            返回数据
     */
    void setBytes(byte[] bytes);
    
    /**
     * 获取返回数据
     * 
     * @return 返回数据
     */
    byte[] getBytes();
}
