/*
 * Downloads an HTTP resource into a file and can resume a partial download. setFileName must be
 * called before run, either with a file path or with a directory, in which case a name is taken
 * from the response. run opens the connection through the inherited createConnection. Because
 * currentLength is non-zero on a resumed task, setHttpRequestProperty adds a Range header.
 * handleStorePath then fixes the target file, totalLength is worked out from the headers, and
 * readResponseData appends chunks while polling the task state for pause or cancel. totalLength
 * and currentLength are instance state, so a later run of the same task resumes from where the
 * previous one stopped.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;

import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskException;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * http下载请求
 * 
 */
public class HttpDownloadTask extends HttpRequestTask
{
    private static final String TAG = "HttpDownloadTask";
    
    /**
     * Default chunk size of 100 KiB per read. setBuffSize replaces it, and the buffer is allocated
     * on each readResponseData call, so a new size takes effect on the next run.
     */
    private static final int BYTE_LENGTH = 100 * 1024;
    
    /**
     * Minimum gap in milliseconds between onProcess reports, apart from the first chunk, which is
     * always reported.
     */
    private static final int REPORT_TIME = 1000;
    
    /**
     * 下载的文件名称，包括保存路径
     * 
     */
    private String fileName;
    
    /**
     * 下载资源的总大小
     */
    private long totalLength = 0;
    
    /**
     * 已经下载的大小
     */
    private long currentLength = 0;
    
    /**
     * 每次读取大小
     */
    private int buffSize = BYTE_LENGTH;
    
    /**
     * 每次读取时间间隔
     */
    private int sleepTime = 0;
    
    public HttpDownloadTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    @Override
    public void run()
    {
        // A task cancelled before it starts gets only onCancel; onStart and onFinish are not sent.
        if (getState() == ITask.State.CANCEL)
        {
            mCallback.onCancel(mRequest);
            return;
        }
        mCallback.onStart(mRequest);
        // State moves to RUNNING only from START, unlike the base run, which always sets it.
        // onResult later depends on the state being RUNNING.
        if (getState() == ITask.State.START)
        {
            setState(ITask.State.RUNNING);
        }
        HttpURLConnection conn = null;
        try
        {
            // Without a target path the task fails with TaskException code 9, which is reported
            // through onError and then onFinish.
            if (fileName == null)
            {
                Logger.e(TAG, "store path is null!");
                throw new TaskException(9);
            }
            conn = createConnection();
            
            IResponse result = new Response();
            
            int code = conn.getResponseCode();
            result.setResponseCode(code);
            
            if (code == HttpURLConnection.HTTP_OK
                || code == HttpURLConnection.HTTP_PARTIAL)
            {
                // A 200 reply carries the whole body, so any partial data is discarded.
                if (code == HttpURLConnection.HTTP_OK)
                {
                    currentLength = 0;
                }
                // 处理文件路径
                handleStorePath(conn);
                
                // 获取结果数据
                String str = conn.getHeaderField("Content-Length");
                // Example for a resume from 1000 bytes, where 206 comes with Content-Length 4000:
                // totalLength becomes 4000 here and 5000 after currentLength is added below.
                if (null != str && str.length() > 0)
                {
                    totalLength = Long.parseLong(str.trim());
                }
                else
                {
                    str = conn.getHeaderField("content-range");
                    if (null != str)
                    {
                        String[] segment = TextUtils.split(str, "/");
                        // Used only when Content-Length is absent. For "bytes 1000-4999/5000" with
                        // currentLength 1000, segment[1] is 5000, giving 4000 remaining, which the
                        // lines below raise back to 5000.
                        totalLength = Long.parseLong(segment[1]) - currentLength;
                    }
                }
                // getContentLength returns -1 when the length is unknown, so the larger value
                // keeps the header result. Adding currentLength turns the remaining byte count
                // into the full resource size reported in onProcess.
                long t = conn.getContentLength();
                totalLength = (t > totalLength) ? t : totalLength;
                totalLength += currentLength;
                
                // 读取数据
                readResponseData(conn, result);
                
                // If readResponseData returned early because of pause or cancel, the state is no
                // longer RUNNING, so no onResult is sent and the state is not set to FINISH.
                // onFinish below is still sent.
                if (getState() == ITask.State.RUNNING)
                {
                    mCallback.onResult(mRequest, result);
                    setState(ITask.State.FINISH);
                }
            }
            else
            {
                // Any status other than 200 or 206, such as 302 or 404, fails with TaskException
                // code 8. onResponseCode is not consulted on this path.
                throw new TaskException(8);
            }
        }
        catch (Exception e)
        {
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        // Sent after success, error, pause and cancel alike, so listeners get it after onPause or
        // onCancel as well.
        mCallback.onFinish(mRequest);
    }
    
    @Override
    void setHttpRequestProperty(HttpURLConnection connection)
    {
        super.setHttpRequestProperty(connection);
        // 断点续传需要的标示
        if (currentLength != 0)
        {
            // This runs inside createConnection before the connection opens. For example,
            // currentLength 1000 gives "bytes=1000-", asking the server to continue from byte
            // 1000. It is added after the base properties.
            String range = "bytes=" + currentLength + "-";
            connection.addRequestProperty("Range", range);
        }
    }
    
    @Override
    protected void readResponseData(HttpURLConnection conn, IResponse result)
        throws IOException
    {
        byte[] buff = new byte[buffSize];
        InputStream is = conn.getInputStream();
        RandomAccessFile rf = null;
        try
        {
            // "rw" mode creates the file if it is missing and keeps existing bytes, which lets
            // resumed data be appended.
            rf =
                new RandomAccessFile(FileUtil.getFileByPath(fileName), "rw");
            long lastReportTime = 0;
            while (true)
            {
                // State is polled before each read, so a pause or cancel takes effect after at
                // most one chunk. The partial file is kept, and currentLength records its size for
                // a later resume.
                if (getState() == ITask.State.PAUSE)
                {
                    mCallback.onPause(mRequest);
                    return;
                }
                if (getState() == ITask.State.CANCEL)
                {
                    mCallback.onCancel(mRequest);
                    return;
                }
                int len = is.read(buff);
                if (len == -1)
                {
                    break;
                }
                // 断点续传定位已经下载的位置
                rf.seek(rf.length());
                rf.write(buff, 0, len);
                currentLength += len; // 已经下载的进度
                long reportTime = System.currentTimeMillis();
                // The first chunk is reported because lastReportTime starts at 0. After that a
                // report is sent only when more than 1000 ms have passed, so fast downloads
                // produce at most about one onProcess per second.
                if (lastReportTime == 0 || reportTime - lastReportTime > REPORT_TIME)
                {
                    lastReportTime = reportTime;
                    mCallback.onProcess(mRequest, totalLength, currentLength);
                }
                // An optional pause after each chunk, set through setSleepTime, limits download
                // speed. For example, 100 KiB chunks with a 100 ms sleep give roughly 1 MB/s at
                // most.
                if (sleepTime > 0)
                {
                    Utils.sleep(sleepTime);
                }
            }
        }
        finally
        {
            if (rf != null)
            {
                try
                {
                    rf.close();
                }
                catch (IOException e)
                {
                    Logger.i(e.getMessage(), " fail");
                }
            }
        }
    }
    
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * 设置下载文件的存储路径
     * 
     * @param fileName
     *            文件名
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
     * 处理文件路径
     * 
     * @param conn
     *            http连接
     * @throws TaskException
     *             文件处理异常
     */
    protected void handleStorePath(HttpURLConnection conn)
        throws TaskException
    {
        File file = new File(fileName);
        // When the path is a directory, the server-supplied or timestamp name is appended, and
        // fileName is overwritten so later calls and getFileName see the full file path.
        if (file.isDirectory())
        {
            String name = fileName;
            if (!name.endsWith("/"))
            {
                name += "/";
            }
            String netName = getFileNameFromResult(conn);
            Logger.d(TAG, "fileName: " + netName);
            fileName = name + netName;
        }
        
        File f = FileUtil.getFileByPath(fileName);
        // An existing file is kept only when resuming, meaning currentLength is non-zero. run
        // resets currentLength to 0 on a 200 reply, so in that case an existing file is deleted
        // and the download starts over.
        if (f != null && f.exists())
        {
            // 断点续传
            if (currentLength != 0)
            {
                return;
            }
            else
            // 覆盖同名文件
            {
                FileUtil.deleteFile(f);
            }
        }
        try
        {
            // fileName is replaced with the created file's path. A creation failure becomes
            // TaskException code 9, the same code run uses when no path is set.
            f = FileUtil.createFile(fileName);
            fileName = f.getPath();
        }
        catch (IOException e)
        {
            Logger.e(TAG, e.getMessage(), e);
            throw new TaskException(9);
        }
    }
    
    /**
     * 从接口收到的数据中获取文件名 todo 尚不能处理 Content-Disposition: attachment；
     * filename*=utf-8**UTF-8'test.txt" 这样通过URI避免非法字段的情形 <br>
     * 
     * @param conn
     *            http连接
     * @return 文件名
     */
    protected final String getFileNameFromResult(HttpURLConnection conn)
    {
        String disposition = conn.getHeaderField("Content-Disposition");
        Logger.d(TAG, "Content-Disposition : " + disposition);
        String filename = null;
        if (disposition != null)
        {
            
            final String filenameEq = "filename=";
            
            // 索引filenamez字段
            int index = disposition.indexOf(filenameEq);
            
            if (index != -1)
            {
                // Takes everything after the first "filename=". Example: for 'attachment;
                // filename="a/b.txt"; size=3' the value is '"a/b.txt"; size=3'.
                filename = disposition.substring(index + filenameEq.length()).trim();
                if (filename.startsWith("\""))
                {
                    // A quoted value ends at the next quote, and an unclosed quote keeps the rest
                    // of the string. In the example the value becomes a/b.txt. An unquoted value
                    // such as report.pdf; x=1 is cut at the semicolon instead.
                    int quote = filename.indexOf('"', 1);
                    filename = (quote == -1) ? filename.substring(1) : filename.substring(1, quote);
                }
                else
                {
                    int end = filename.indexOf(';');
                    if (end != -1)
                    {
                        filename = filename.substring(0, end).trim();
                    }
                }
                // Only the part after the last slash or backslash is kept, so a/b.txt becomes
                // b.txt and the name cannot point outside the target directory.
                int sep =
                    Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
                if (sep != -1)
                {
                    filename = filename.substring(sep + 1);
                }
                // Empty, "." and ".." are rejected, as is a name that ends in a separator and so
                // becomes empty.
                if (filename.length() == 0 || ".".equals(filename)
                    || "..".equals(filename))
                {
                    filename = null;
                }
            }
        }
        if (filename == null)
        {
            // When there is no header or no usable name, the current time in milliseconds is used,
            // such as a name of 13 digits with no extension.
            filename = String.valueOf(System.currentTimeMillis());
        }
        return filename;
    }
    
    /**
     * 获取下载资源总大小
     * 
     * @return 资源总大小
     */
    public long getTotalLength()
    {
        return totalLength;
    }
    
    /**
     * 获取已下载资源大小
     * 
     * @return 已下载的资源大小
     */
    public long getCurrentLength()
    {
        return currentLength;
    }
    
    /**
     * 设置每次读取网络byte大小
     * 
     * @param size
     *            byte大小
     */
    public void setBuffSize(int size)
    {
        buffSize = size;
    }
    
    /**
     * 设置读取网络时间间隔
     * 
     * @param t
     *            间隔时间
     */
    public void setSleepTime(int t)
    {
        sleepTime = t;
    }
    
}
