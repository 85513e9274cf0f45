package com.huawei.tep.component.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按加入的顺序生成查询串。值原样拼接，不做URL编码：需要编码的值由调用者先编码。
 */
public class RequestParams extends LinkedHashMap<String, Object>
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 添加请求参数，同名参数被替换
     * 
     * @param key
     *            参数名
     * @param value
     *            参数值
     */
    public void addRequestParam(String key, Object value)
    {
        put(key, value);
    }
    
    /**
     * 生成URL参数段，如 "a=1&b=2"；值为null的参数不出现
     * 
     * @return 参数段，无参数时为空串
     */
    public String generateParamURLSegment()
    {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet())
        {
            if (entry.getValue() == null)
            {
                continue;
            }
            if (sb.length() > 0)
            {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
    
    @Override
    public String toString()
    {
        return generateParamURLSegment();
    }
}
