/*
 * Downloads a scene file to a caller-given path, first creating the shared download root folder,
 * and afterward copies a temp file named from the URL to a .dat file in that root and deletes the
 * temp. The request uses the Utils.encodeUrl form of the URL while the raw form names the files,
 * and createHeadMsg adds no headers.
 */
package com.norrifen.common.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.FileUtil;
import com.norrifen.common.util.Utils;
import com.norrifen.ranan.ui.scene.RBTProfileActivity;

import java.io.File;
import java.net.URLEncoder;

/**
 * 
 * 类描述：情景文件下载请求
 */
public class DownSenceRequest extends AbsRequest
{
    
    private String httpUrl;

    private String fileName;

    /**
     * 下载请求
     * @param context : 应用程序环境
     * @param httpRequestUrl 下载地址
     * @param fileName 保存的文件名
     */
    public DownSenceRequest(Context context, Handler handler, String httpRequestUrl, String fileName)
    {
        super(context, handler, httpRequestUrl);

        // super has already set the raw URL; this replaces it with the encoded form, which is the
        // one requested.
        this.setRequestUrl(Utils.encodeUrl(httpRequestUrl));
        // The raw URL is kept to build the temp and .dat names in onResult.
        this.httpUrl = httpRequestUrl;
        this.fileName = fileName;
    }

    /**
     * 创建http下载的请求(异步)，必要时创建保存目录
     * @return
     */
    @Override
    protected ITask createTask()
    {
        // mkdirs also creates any missing parent folders.
        if (!new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH).exists())
        {
            new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH).mkdirs();
        }
        
        HttpDownloadTask httpDownloadTask = new HttpDownloadTask(this, this);
        httpDownloadTask.setFileName(fileName);
        return httpDownloadTask;

    }

    @Override
    protected void createHeadMsg()
    {
        
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        FileUtil.copyFile(new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH + "/."
                + URLEncoder.encode(httpUrl) + ".temp"), new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH + "/." + URLEncoder.encode(httpUrl)
                + ".dat"));
        FileUtil.deleteFile(new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH + "/."
                + URLEncoder.encode(httpUrl) + ".temp"));
    }

}
