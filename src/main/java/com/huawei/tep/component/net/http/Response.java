package com.huawei.tep.component.net.http;

/**
 * http请求结果实现
 * 
 */
public class Response implements IResponse
{
    private int mResponseCode;
    
    private byte[] mBytes;
    
    @Override
    public void setResponseCode(int code)
    {
        mResponseCode = code;
    }
    
    @Override
    public void setBytes(byte[] bytes)
    {
        mBytes = bytes;
    }
    
    @Override
    public byte[] getBytes()
    {
        return mBytes;
    }
}
