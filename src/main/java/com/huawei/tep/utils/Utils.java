package com.huawei.tep.utils;

/**
 * 通用工具
 * 
 */
public final class Utils
{
    private Utils()
    {
    }
    
    /**
     * 休眠，被中断时恢复中断标记后返回
     * 
     * @param millis
     *            毫秒
     */
    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
