package com.huawei.tep.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 * 
 */
public final class ImageUtil
{
    private ImageUtil()
    {
    }
    
    /**
     * @return 文件解码出的图片，文件不存在或无法解码时为null
     */
    public static Bitmap getBitmapFromFile(String path)
    {
        if (StringUtil.isNullOrEmpty(path) || !new File(path).isFile())
        {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
