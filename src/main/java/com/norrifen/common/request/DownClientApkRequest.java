/*
 * Downloads the upgrade package to a fixed file in the app's private files folder and, on success,
 * posts an install Intent to the Handler. createTask sets apkFile and deletes any older copy
 * before the download, so onResult depends on createTask having run first. Progress, failure and
 * result all go out as Handler messages through one sendMessage helper, and the queue is the
 * download task manager even when sent with sendHttpRequest.
 */
package com.norrifen.common.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;
import com.huawei.tep.utils.FileUtil;
import com.norrifen.common.util.log.LogX;

import java.io.File;
import java.util.Locale;

/**
 * 客户端升级获取apk的请求
 */
public class DownClientApkRequest extends AbsRequest
{

    private static final String TAG = "DownClientApkRequest";

    /**
     * The what code for progress messages; obj holds the percentage as a Long.
     */
    public static final int UPDATE_PROGRESSBAR = 1002;

    /**
     * 语言和国家代码
     */
    private String curCountryAndLang = Locale.getDefault().toString();

    /**
     * 客户端类型
     */
    private String userType;
    
    /**
     * Set by createTask and read by onResult.
     */
    private String apkFile;

    /**
     * 请求url
     * @param httpRequestUrl :
     * @param context :
     */
    public DownClientApkRequest(Context context, Handler handler, String httpRequestUrl)
    {
        super(context, handler, httpRequestUrl);
    }

    /**
     * 获得用户类型
     * @return 用户类型
     */
    public String getUserType()
    {
        return userType;
    }

    @Override
    public void onError(IHttpRequest request, Exception e)
    {
        // Replaces the base sorting: no connectivity check or status code, just a fixed what code
        // with no object.
        sendMessage(1196866);
    }
    
    @Override
    public void onProcess(IHttpRequest request, long total, long cur)
    {
        // Whole percent, rounded down: cur 512 of total 2048 gives 51200 / 2048 = 25, boxed as a
        // Long in obj while arg1 and arg2 stay 0.
        sendMessage(UPDATE_PROGRESSBAR, cur * 100/total);
    }
    
    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        LogX.getInstance().info(TAG, "download upgrade apk success");
        // the installer reads the package from this app's folder
        new File(apkFile).setReadable(true, false);
        //发送安装apk的intent让系统进行apk安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI points at the private path set in createTask, with the package archive MIME
        // type.
        intent.setDataAndType(Uri.parse("file://" + apkFile),
                "application/vnd.android.package-archive");
        // The intent is not started here; it goes to the Handler as obj with what 0.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
        sendMessage(0, intent);

    }
    

    /**
     * 设置当前应用的国家和语言码
     * @param pCurCountryAndLang : 国家和语言码
     */
    public void setCurCountryAndLang(String pCurCountryAndLang)
    {
        curCountryAndLang = pCurCountryAndLang;
    }

    /**
     * 设置客户端类型
     * @param pUserType : 客户端类型代码
     */
    public void setUserType(String pUserType)
    {
        userType = pUserType;
    }
    
    /**
     * 设置http header
     */
    @Override
    protected void createHeadMsg()
    {
        // These headers are added before the task exists, because the send methods call
        // createHeadMsg first.
        addRequestProperty("Content-Type", "text/xml");
        addRequestProperty("Accept", "*/*");
        addRequestProperty("Connection", "Keep-Alive");
        addRequestProperty("Accept-Charset", "UTF-8");

        // 请求的Msisdn
        addRequestProperty("Msisdn", getAccountName());

        // 语言代码
        addRequestProperty("Langue", getCurCountryAndLang());

        // 设备ID 
        addRequestProperty("deviceID", "Huawei_ODP");

        // 时间戳
        String timeStamp = dealWithTimeStamp();
        // security and timestamp share one dealWithTimeStamp value, so the stamp inside the
        // encrypted value equals the one sent; getSecurity can throw IllegalArgumentException here
        // and stop the send.
        addRequestProperty("security", getSecurity(timeStamp));
        addRequestProperty("timestamp", timeStamp);
        addRequestProperty("userType", getUserType());

        // 客户端型号 
        addRequestProperty("x-hw-modle-id", "");

        // 时区参数
        addRequestProperty("x-hw-timezone", getTimeZone());
    }
    
    /**
     * 创建http下载的请求(异步)
     * @return
     */
    @Override
    protected ITask createTask()
    {
        
        // The package stays in the app's own folder, where no other app can replace it before
        // the installer reads it.
        String filePath = context.getFilesDir().getPath();
        // The folder is created if needed and a previous download is deleted, so each download
        // starts with no file at this path.
        FileUtil.createDir(filePath);
        apkFile = filePath + "/RBTClient_update.apk";
        FileUtil.deleteFile(apkFile);
        HttpDownloadTask httpDownloadTask = new HttpDownloadTask(this, this);
        httpDownloadTask.setFileName(apkFile);
        return httpDownloadTask;

    }
    
    @Override
    protected TaskManager getTaskManager()
    {
        // Overriding the queue means sendHttpRequest also runs this on the download task manager.
        return com.norrifen.common.global.Context.getInstance().getDownloadTaskManager();
    }

    /**
     * 获得当前应用的国家和语言码 <br>
     * 例如：中国时zh_CN
     * @return String 国家和语言码
     */
    private String getCurCountryAndLang()
    {
        return curCountryAndLang;
    }
    
    /**
     * sendMessage
     * @param handlerType :
     */
    private void sendMessage(int handlerType)
    {
            sendMessage(handlerType, 0, 0, null);

    }
    
    /**
     * sendMessage
     * @param handlerType :
     * @param msgObject :
     */
    private void sendMessage(int handlerType, int arg1, int arg2, Object msgObject)
    {
        // With no Handler the message is dropped.
        if (null != handler)
        {
            Message message = Message.obtain();
            message.what = handlerType;
            // obj is set only when an object is given.
            if (null != msgObject)
            {
                message.obj = msgObject;
            }
            message.arg1 = arg1;
            message.arg2 = arg2;
            handler.sendMessage(message);
        }
    }
    
    /**
     * sendMessage
     * @param handlerType :
     * @param msgObject :
     */
    private void sendMessage(int handlerType, Object msgObject)
    {
            sendMessage(handlerType, 0, 0, msgObject);

    }

}
