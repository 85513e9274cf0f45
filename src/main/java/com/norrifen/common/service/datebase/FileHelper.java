/*
 * Static file utilities for creating, appending to, reading, copying, renaming and deleting files,
 * building paths, measuring free space and setting permissions through a chmod process. createFile
 * is the shared base for the create and append methods and also for readFile, so reading a missing
 * path creates an empty file. Append failures go through checkSD, which turns them into
 * SDUnavailableException or SDNotEnouchSpaceException, depending only on whether external storage
 * is mounted. Most other methods report failure by returning false, null or an empty value and
 * writing a log entry, instead of throwing.
 */
package com.norrifen.common.service.datebase;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.exception.SDNotEnouchSpaceException;
import com.norrifen.common.exception.SDUnavailableException;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * 文件操作辅助类
 */
public final class FileHelper {

    /**
     * 未知文件
     */
    public static final int NONE = 0;

    /**
     * error
     */
    public static final int ERROR = -1;

    /**
     * 资源文件
     */
    public static final int RESFILE = 0;

    /**
     * “下载”文件夹
     */
    public static final int DOWNLOADFILE = 1;

    /**
     * “安装文件”文件夹
     */
    public static final int INSTALLFILE = 2;

    /**
     * “日志文件”文件夹
     */
    public static final int SYSTEMLOG = 3;

    /**
     * 升级包文件夹
     */
    public static final int UPGRADE = 4;
    
    /**
     * Chunk size in bytes for the read loop in readFile.
     */
    private static final int MAX_LENTH = 1024;

    private static final String TAG = "FileHelper";

    private static final String APP_PATH_PREFIX = "/data/data/";
    
    /**
     * Largest number of bytes that copyFile transfers per step: 102400.
     */
    private static final int BUFFER_SIZE = 100 * 1024;

    private FileHelper() {
    }

    /**
     * 创建资源文件
     * 
     * @param path 目录
     * @param fileName 文件名
     * @return 文件
     */
    public static File createResFile(String path, String fileName)
        throws SDNotEnouchSpaceException {
        // No separator is inserted, so path must end with one: "/sdcard/res/" plus "a.png" gives
        // /sdcard/res/a.png.
        String filePathName = path + fileName;
        return createFile(filePathName);
    }

    /**
     * 创建下载文件
     * 
     * @param path 目录
     * @param fileName 文件名
     * @return 文件
     */
    public static File createDownloadFile(String path, String fileName)
        throws SDNotEnouchSpaceException {
        // Uses the same joining rule as createResFile.
        String filePathName = path + fileName;
        return createFile(filePathName);
    }

    /**
     * 创建文件，如果文件存在则直接返回
     * 
     * @param name 全路径名
     * @return File 文件
     */
    private static File createFile(String name) throws SDNotEnouchSpaceException {
        File file = null;
        file = new File(name);
        // An existing file is returned as is, with its contents kept. Parent folders are not
        // created, so a missing folder makes createNewFile throw, which surfaces as
        // SDNotEnouchSpaceException.
        if (!isFileExist(file)) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new SDNotEnouchSpaceException(e.getMessage(), e);
            }
        }
        return file;
    }

    /**
     * 写文件，数据追加到文件末尾
     * 
     * @param b 数据
     * @param name 文件名
     * @return b不为null时，成功返回写入的长度，失败返回-1；b为null时返回0
     */
    public static int writeFile(Context context, byte[] b, String name)
        throws SDUnavailableException, SDNotEnouchSpaceException {
        // Null data returns before createFile, so no file is created.
        if (b == null) {
            return 0;
        }

        RandomAccessFile raf = null;
        File file = createFile(name);

        try {
            raf = new RandomAccessFile(file, "rw");
            // Seeking to the current length makes each call append after earlier data instead of
            // overwriting from the start.
            raf.seek(raf.length());
            raf.write(b);
        } catch (IOException e1) {
            LogX.getInstance().error(TAG, "::writeFile: fail");

            // 写入失败时判断是否sd卡不可用或空间不足所致
            checkSD(context, b);
            return -1;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogX.getInstance().error(TAG, "::writeFile: " + e.getMessage());
                }
            }
        }
        return b.length;
    }

    /**
     * 向已打开的文件末尾追加数据
     * 
     * @param context
     * @param raf 已打开的文件
     * @param b 数据
     * @return 成功返回写入的长度，失败返回-1；b为null时返回0
     */
    public static int writeFile(Context context, RandomAccessFile raf,
        byte[] b) throws SDUnavailableException, SDNotEnouchSpaceException {
        if (b == null) {
            return 0;
        }
        // A null file handle is treated like a failed write and sent to checkSD.
        if (raf != null) {
            try {
                raf.seek(raf.length());                
                raf.write(b);
            } catch (IOException e1) {
                LogX.getInstance().error(TAG, "::writeFile(): " + e1.getMessage());
                // 写入失败时判断是否sd卡不可用或空间不足所致
                checkSD(context, b);
                return -1;
            }
            return b.length;
        }
        else {
            checkSD(context, b);
            return -1;
        }
        
    }

    /**
     * 读文件
     * 
     * @param filePath 文件名
     * @return 读取的文件内容
     */
    public static String readFile(String filePath) {
        RandomAccessFile raf = null;
        int offset = 0;
        // Reads up to 1024 bytes per pass and copies only the count actually read, so the last,
        // shorter chunk adds no stale bytes.
        byte[] bb = new byte[MAX_LENTH];
        ByteArrayOutputStream bank = new ByteArrayOutputStream();
        try {
            // Goes through createFile, so a missing file is created empty and the result is an
            // empty string.
            File file = createFile(filePath);
            raf = new RandomAccessFile(file,"rw");
            while ((offset = raf.read(bb)) != -1) {
                bank.write(bb, 0, offset);
            }
        } catch (SDNotEnouchSpaceException e) {
            LogX.getInstance().error(TAG, "::readFile: " + e.getMessage() + " sd not enouch sapce");
        } catch (IOException e) {
            LogX.getInstance().error(TAG, "::readFile: " + e.getMessage() + " fail");
        } finally {
            if (null != raf) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogX.getInstance().error(TAG, "::readFile: " + e.getMessage() + " fail");
                }
            }
        }

        // Decodes the collected bytes with the platform default charset. On any failure, whatever
        // was read so far, possibly nothing, is returned.
        return bank.toString();
    }

    /**
     * 判断文件是否存在
     * 
     * @param file 文件
     * @return true 存在；false 不存在
     */
    public static boolean isFileExist(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * 根据绝对路径删除文件
     * 
     * @param absolutePath 文件绝对路径
     * @return 成功：true
     */
    public static boolean delFileByAbsolutepath(String absolutePath) {
        return deleteFile(absolutePath);
    }

    /**
     * 删除目录下除预置图片以外的所有文件
     * 
     * @param filePath 目录路径
     */
    public static void deleteFiles(String filePath) {
        // Any exception while listing or deleting is logged, ends the sweep, and does not reach
        // the caller.
        try {
            File parentFile = new File(filePath);
            // Only regular files directly inside the folder are considered. Subfolders and their
            // contents stay, as do files for which checkName is true.
            if (parentFile.exists() && parentFile.isDirectory()) {
                File[] existedFiles = parentFile.listFiles();
                if (existedFiles != null) {
                    for (File file : existedFiles) {
                        if (file.exists() && file.isFile() && !checkName(file)) {
                            file.delete();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LogX.getInstance().error(TAG, e.toString());
        }
    }

    /**
     * 检测文件是否为预置图片
     * 
     * @return 是预置图片返回true
     */
    private static boolean checkName(File file) {

        // Matches exact, case-sensitive file names against five fixed names.
        return ("default.png".equals(file.getName()) || "home_left_door.png".equals(file.getName())
            || "home_right_door.png".equals(file.getName())
            || "home_app_icon.png".equals(file.getName()) || "home_app_bg.png".equals(file.getName()));

    }

    /**
     * 根据绝对路径删除文件
     * 
     * @param absolutePath 文件绝对路径
     * @return 文件不存在或删除成功返回true
     */
    private static boolean deleteFile(String absolutePath) {
        boolean ret = true;

        File f = new File(absolutePath);
        if (f.exists()) {
            ret = f.delete();
        }
        return ret;
    }

    /**
     * 获取本地文件的文件大小
     * 
     * @param localPathName 本地文件的路径
     * @return 本地文件的文件大小，文件不存在返回0
     */
    public static long getLocalFileSize(String localPathName) {
        long size = 0;

        File file = new File(localPathName);
        if (isFileExist(file)) {
            size = file.length();
        }

        return size;
    }

    public static void deleteResZip(Context context) {
        deleteFile(null);
    }

    /**
     * 当写入SD卡失败时调用，判断是sd卡被移除还是空间不足
     * 
     * @param data 准备写入SD卡的数据
     * @throws SDNotEnouchSpaceException
     * @throws SDUnavailableException
     */
    public static void checkSD(Context context, byte[] data)
        throws SDUnavailableException, SDNotEnouchSpaceException {
        // Always ends in an exception: SDUnavailableException when external storage is not
        // mounted, otherwise SDNotEnouchSpaceException. Free space is not measured, and data is
        // not read.
        if (!Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
            throw new SDUnavailableException();
        }
        throw new SDNotEnouchSpaceException();

    }

    /**
     * 获取sd卡的剩余空间。
     * 
     * @return sd卡的剩余空间
     */
    @SuppressWarnings("deprecation")
    public static long getFreeSD() {
        StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
            .getPath());
        // Both counts are held as long before multiplying, so the product cannot overflow int:
        // 1000000 blocks of 4096 bytes give 4096000000, which is beyond the int range.
        long freeBlock = statfs.getAvailableBlocks();
        long blockSize = statfs.getBlockSize();

        return freeBlock * blockSize;
    }

    /**
     * 获取手机可用空间
     * 
     * @return long
     */
    @SuppressWarnings("deprecation")
    public static long getFreePhone() {
        // Applies the same block arithmetic as getFreeSD to the internal data partition.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 把文件的绝对路径转换成父目录路径, 形如：/mnt/sdcard/lib.so --> /mnt/sdcard/
     * 
     * @param absFilePath 文件的绝对路径 如：/mnt/sdcard/lib.so
     * @return 父目录路径，无法转换时返回空串
     */
    public static String transAbsPathToDir(String absFilePath) {
        // Null or empty input gives the empty string.
        if (null == absFilePath || absFilePath.equals("")) {
            return "";
        }

        // A path that already ends in a slash is taken to be a folder and returned unchanged.
        if (absFilePath.endsWith("/")) {
            return absFilePath;
        }

        int dirIndex = -1;
        dirIndex = absFilePath.lastIndexOf("/");

        // Keeps everything up to and including the last slash. A bare name such as lib.so has no
        // slash and gives the empty string.
        if (-1 != dirIndex) {
            absFilePath = absFilePath.substring(0, dirIndex + 1);
        }
        else {
            absFilePath = "";
        }

        return absFilePath;
    }

    /**
     * 创建文件夹
     * 
     * @param dirPath 文件夹绝对路径
     * @return 成功返回true
     */
    public static boolean makeDir(String dirPath) {
        File path = new File(dirPath);
        // Returns false when the path already exists, even as a folder, so false does not mean the
        // folder is missing.
        if (!isFileExist(path)) {
            return path.mkdirs();
        }
        return false;
    }

    /**
     * 根据文件路径获取文件内容
     * 
     * @param path 文件路径
     * 
     * @return 文件内容
     */
    public static byte[] getBytesFromFile(String path) {
        // A blank path is a caller error and throws, while a missing file is logged and gives
        // null.
        if (StringUtils.isBlank(path)) {
            throw new IllegalArgumentException("path can not be null.");
        }

        File file = new File(path);
        if (!file.exists()) {
            LogX.getInstance().error(TAG, "file does not exist.");

            return null;
        }

        byte[] buffer = null;
        FileInputStream reader = null;
        ByteArrayOutputStream output = null;
        try {
            reader = new FileInputStream(file);
            output = new ByteArrayOutputStream(4096);
            byte[] bytes = new byte[4096];
            while (true) {
                int state = reader.read(bytes);
                if (state == -1) {
                    break;
                }

                output.write(bytes, 0, state);
            }

            // Set only after the whole file has been read, so an IOException partway through
            // returns null rather than partial data. An empty file gives an empty array.
            buffer = output.toByteArray();
        }
        catch (IOException e) {
            LogX.getInstance().error(TAG, e.toString()); 
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            }
            catch (IOException e) {
                LogX.getInstance().error(TAG, "close file failed."); 
            }

            if (output != null) {
                try {
                    output.close();
                }
                catch (IOException e) {
                    LogX.getInstance()
                        .error(TAG, "close byte array output stream failed."); 
                }
            }
        }

        return buffer;
    }

    /**
     * 重命名
     * 
     * @param filePath 需要改名的全路径,包括文件名
     * @param newName 新名称
     * @return 成功返回true
     */
    public static boolean rename(String filePath, String newName) {
        if (StringUtils.isBlank(filePath)) {
            LogX.getInstance().error(TAG, "file path can not be empty.");

            return false;
        }

        if (StringUtils.isBlank(newName)) {
            LogX.getInstance().error(TAG, "new file name can not be empty.");

            return false;
        }

        // The new name replaces only the last path element: /a/b/old.txt with new.txt becomes
        // /a/b/new.txt. A path with no separator is refused.
        int separatorIndex = filePath.lastIndexOf(File.separator);
        if (separatorIndex < 0) {
            LogX.getInstance().error(TAG, "file separator can not be null");
            return false;
        }
        String parentDir = filePath.substring(0, separatorIndex + 1);

        File oldFile = new File(filePath);
        File newFile = new File(parentDir + newName);
        // renameTo reports failure by returning false rather than by throwing.
        return oldFile.renameTo(newFile);
    }

    /**
     * 文件复制
     * 
     * @param srcFile 源文件
     * @param desFile 目标文件
     * @return 成功返回true
     */
    public static boolean copyFile(File srcFile, File desFile) {

        // 检验参数
        if (null == srcFile || null == desFile) {
            return false;
        }

        // 如果目标文件不存在,尝试创建
        if (!desFile.exists()) {

            File dirFile = desFile.getParentFile();
            if (!dirFile.exists() && !dirFile.mkdirs()) {
                Logger.i(TAG, "copyFile failed, cause mkdirs return false");
               
                return false;
            }
            try {

                desFile.createNewFile();
            } catch (Exception e) {
                Logger.i(TAG, "copyFile failed, cause createNewFile failed");
                return false;
            }
        }
        // 将源文件内容复制到目标文件
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {

            inStream = new FileInputStream(srcFile);
            // Opening a FileOutputStream truncates the target, so an existing destination is fully
            // replaced.
            outStream = new FileOutputStream(desFile);
            FileChannel in = inStream.getChannel();
            FileChannel out = outStream.getChannel();
            while (true) {
                // transferTo does not move the source channel's position, so the loop advances it
                // by the chunk size itself until it reaches the size.
                if (in.position() != in.size()) {
                    int minLen = getLen(in);
                    in.transferTo(in.position(), minLen, out);
                    in.position(in.position() + minLen);
                }
                else {
                    break;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {

            // Both streams are closed here, whether the copy returns true or false.
            closeStream(inStream);
            closeStream(outStream);           
        }  
    }

    private static int getLen(FileChannel in) throws IOException {
        int minLen;
        // Example: a 256000-byte file is copied as 102400, 102400 and 51200 bytes. The cast to int
        // is safe because the value is below BUFFER_SIZE.
        if (in.size() - in.position() < BUFFER_SIZE) {
            minLen = (int) (in.size() - in.position());
        }
        else {
            minLen = BUFFER_SIZE;
        }
        return minLen;
    }

    /**
     * 关闭流
     */
    public static boolean closeStream(Closeable stream) {
        // A null stream has nothing to close and counts as success. A failing close is logged and
        // reported as false.
        if (stream != null) {
            try {

                stream.close();
                return true;
            } catch (IOException e) {
                // 该方法的IO异常不需要抛出
                Logger.e(TAG, "close stream error", e);
                return false;
            }
        }
        return true;
    }

    /**
     * 获得app私有目录
     * 
     * @param context 上下文
     * @return 返回app私有目录
     */
    public static String getAppPath(Context context) {
        // Ends in "/app_" because Context.getDir names its folders with an app_ prefix, so
        // appending a dirName gives the folder that getDir made.
        return APP_PATH_PREFIX + context.getPackageName() + "/app_";

    }

    /**
     * 在app私有目录创建目录文件夹
     * 
     * @param context
     * @param dirName 文件夹名称
     */
    public static boolean makeDirInAppDir(Context context, String dirName) {

        // getDir creates the folder if needed. The File it returns is not used; the path is
        // rebuilt from getAppPath for the check and the chmod.
        context.getDir(dirName, Context.MODE_PRIVATE);
        String dirPath = getAppPath(context) + dirName;
        File dir = new File(dirPath);
        // Mode 700 grants read, write and execute to the owner only. The result is false if the
        // folder is absent or chmod fails.
        return dir.exists() && changeFileMode(dirPath, "700");

    }

    /**
     * 改变一个文件的权限.
     * 
     * @param filePath 目录
     * @param modeStr rwx
     * @return 是否成功
     */
    public static boolean changeFileMode(String filePath, String modeStr) {
        String mocdStr = modeStr;
        String path = filePath;
        try {
            // The parts are passed as separate arguments, so no shell parses the path and any
            // spaces in it stay inside one argument.
            String[] command = {"chmod", mocdStr, path};
            ProcessBuilder builder = new ProcessBuilder(command);
            Process process = builder.start();
            try {
                // Blocks until chmod exits; exit status 0 means success. destroy in the finally
                // block releases the process either way.
                return process.waitFor() == 0;
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            LogX.getInstance().error(TAG, e.toString());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so callers further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
            LogX.getInstance().error(TAG, e.toString());
        }
        return false;
    }

}
