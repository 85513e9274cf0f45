package com.huawei.tep.utils;

/**
 * 字符串工具
 * 
 */
public final class StringUtil
{
    private StringUtil()
    {
    }
    
    /**
     * @return null或长度为0时为true
     */
    public static boolean isNullOrEmpty(String str)
    {
        return str == null || str.length() == 0;
    }
    
    /**
     * 两个都为null时相等
     */
    public static boolean equals(String str1, String str2)
    {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
    
    /**
     * 忽略大小写比较，两个都为null时相等
     */
    public static boolean equalsIgnoreCase(String str1, String str2)
    {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }
    
    /**
     * @return 非空且只含数字0-9时为true
     */
    public static boolean isNumeric(String str)
    {
        if (isNullOrEmpty(str))
        {
            return false;
        }
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
            {
                return false;
            }
        }
        return true;
    }
}
