package com.huawei.tep.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 * 
 */
public final class FileUtil
{
    private static final String TAG = "FileUtil";
    
    private FileUtil()
    {
    }
    
    /**
     * @return 路径对应的文件，路径为空时为null
     */
    public static File getFileByPath(String path)
    {
        return StringUtil.isNullOrEmpty(path) ? null : new File(path);
    }
    
    /**
     * 创建目录，包括不存在的上级目录
     * 
     * @return 目录存在时为true
     */
    public static boolean createDir(String path)
    {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
    
    /**
     * 创建文件，包括不存在的上级目录；文件已存在时原样返回
     * 
     * @return 创建的文件
     * @throws IOException
     *             无法创建时
     */
    public static File createFile(String path)
        throws IOException
    {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs())
        {
            throw new IOException("cannot create dir " + parent);
        }
        if (!file.exists() && !file.createNewFile())
        {
            throw new IOException("cannot create file " + path);
        }
        return file;
    }
    
    /**
     * 删除文件
     * 
     * @return 删除后不存在时为true
     */
    public static boolean deleteFile(File file)
    {
        return file == null || !file.exists() || file.delete();
    }
    
    public static boolean deleteFile(String path)
    {
        return deleteFile(getFileByPath(path));
    }
    
    /**
     * 复制文件，目标已存在时被覆盖
     * 
     * @return 成功时为true
     */
    public static boolean copyFile(File src, File dest)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory())
            {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buff = new byte[8192];
            int len;
            while ((len = in.read(buff)) != -1)
            {
                out.write(buff, 0, len);
            }
            return true;
        }
        catch (IOException e)
        {
            Logger.e(TAG, "copy " + src + " to " + dest + " failed", e);
            return false;
        }
        finally
        {
            close(in);
            close(out);
        }
    }
    
    private static void close(java.io.Closeable c)
    {
        if (c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
                Logger.e(TAG, "close failed", e);
            }
        }
    }
}
