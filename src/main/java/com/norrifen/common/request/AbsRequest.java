/*
 * Base for HTTP requests run through a task manager: it applies shared timeouts, lets a subclass
 * add headers and build the task, then submits the task, and acts as the framework callback that
 * turns failures into Handler messages. sendHttpRequest and sendDownRequest call createHeadMsg
 * before createTask, so headers exist before the task is made. onError sorts failures by
 * connectivity, exception type and socket message text, and most paths end in setConnError, which
 * posts 500, 501 or 502 with the error text. The last HTTP status seen in onResponseCode is kept
 * for those reports, and getSecurity builds an encrypted value from the URL, a timestamp and the
 * account name for use as a header.
 */
package com.norrifen.common.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;
import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.util.AES;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 实现一个基础的request类
 */
public abstract class AbsRequest extends Request implements IHttpCallback
{
    private static final String TAG = "AbsRequest";

    /**
     * Last status delivered by onResponseCode; the error paths that report "the last status" pass
     * this value on, and while no status has arrived it is 0, which onConnError turns into 502.
     */
    private int responseCode;

    /**
     * Starts as an empty string, not null, so by default getSecurity appends nothing for it.
     */
    private String accountName = "";

    /**
     * 默认connect连接超时时间
     */
    private static int sDefaultConnectTimeout = 60 * 1000;
    
    /**
     * 默认数据读取超时时间
     */
    private static int sDefaultReadTimeout = 60 * 1000;
    
    /** 
     * http的请求 
     */
    protected ITask task;
    
    protected Context context;
    
    /**
     * Receives error and result messages; when null, onConnError posts nothing.
     */
    protected Handler handler;

    /**
     * 随响应传递的附加数据
     */
    private Map<String, Object> alphaMap = null;

    /**
     * 处理消息框对象
     */
    private ProgressDialog processingDialog = null;

    /**
     * @param httpRequestUrl
     *            :
     * @param context
     *            :
     */
    public AbsRequest(Context context, Handler handler, String httpRequestUrl)
    {
        // Requests built with this constructor use GET.
        this(context, handler, httpRequestUrl, IHttpRequest.RequestMethod.GET);
    }

    /**
     * @param httpRequestUrl
     *            :
     * @param requestMethod
     *            :
     * @param context
     *            :
     */
    public AbsRequest(Context context, Handler handler, String httpRequestUrl, IHttpRequest.RequestMethod requestMethod)
    {
        this.context = context;
        this.handler = handler;
        this.setRequestUrl(httpRequestUrl);
        this.setRequestMethod(requestMethod);
    }

    /**
     * 取消网络请求，调用本接口意味着不需要再更新UI了
     */
    public final void cancelRequest()
    {
        // Relies on the task stored by sendHttpRequest or sendDownRequest; before either has run,
        // task is null.
        this.task.setState(ITask.State.CANCEL);
    }

    /**
     * 产生timeStamp：当前UTC时间，yyyyMMddHHmmss格式
     * @return: 时间戳字符串
     */
    public String dealWithTimeStamp()
    {
        // --- 格式化成GMT时间.
        DateFormat formatGMT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // The UTC zone makes the 14-digit stamp independent of the device's zone, and Locale.US
        // keeps the digits ASCII.
        formatGMT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String gmtString = formatGMT.format(Calendar.getInstance().getTime());

        return gmtString;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public Map<String, Object> getAlphaMap()
    {
        return alphaMap;
    }

    /**
     * 获得安全字段
     * @return String
     */
    public String getSecurity(String timeStamp)
    {
        StringBuffer securityString = new StringBuffer();
        URL url = null;
        try
        {
            // A null URL is rejected before parsing, with the same IllegalArgumentException type
            // used for the other failures below.
            if (null == getRequestUrl())
            {
                LogX.getInstance().info(TAG, "URL request can not been get.");
                throw new IllegalArgumentException("URL request can not been get.");
            }
            url = new URL(this.getRequestUrl() + "?" + this.getParamsString());
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
        // The encrypted text is path and query, two fixed tags, the timestamp and the account
        // name, in that order; DownClientApkRequest passes the same timestamp it sends in its
        // timestamp header.
        securityString.append(url.getFile()).append("Huawei_RBT").append("rbtclient")
                .append(timeStamp).append(getAccountName());
        String accKey = securityString.toString();
        try
        {
            // Encrypts with a key derived by Utils.get16String from GlobalConstant.AES_KEY read as
            // UTF-8, then URL-encodes the result so it can travel as a header value.
            String encryptAcc = AES.encrypt(accKey,

                    Utils.get16String(new String(GlobalConstant.AES_KEY, "UTF-8")));
            return URLEncoder.encode(encryptAcc, "UTF-8");
        }
        catch (Exception e)
        {
            // Any encryption or encoding failure becomes IllegalArgumentException, so a
            // createHeadMsg that calls this throws and the send stops before the task is created.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * getTimeZone  
     * @return String
     */
    public String getTimeZone()
    {
        float timeZone = 0.0f;
        // Raw offset in hours as a float, without daylight saving; UTC+5:30 gives 19800000 ms /
        // 3600000 = "5.5", UTC-8 gives "-8.0".
        timeZone = TimeZone.getDefault().getRawOffset() * 1.0f / (3600 * 1000);
        return Float.toString(timeZone);
    }

    @Override
    public void onCancel(IHttpRequest request)
    {
        Log.i(TAG, "request has been canceled");
    }

    /**
     * Only 500 and 501 pass through as the message what; any other code, including 0 or a real
     * HTTP status, is posted as 502, with the error text as obj.
     */
    public void onConnError(int responseCode, String e)
    {
        if (null != this.handler)
        {
            if (responseCode == 500 || responseCode == 501)
            {
                this.handler.sendMessage(this.handler.obtainMessage(responseCode, e));
            }
            else
            {
                this.handler.sendMessage(this.handler.obtainMessage(502, e));
            }
        }
    }

    @Override
    public void onError(IHttpRequest request, Exception e)
    {
        LogX.getInstance().error(TAG,
                "HTTP failed. URL: onError========" + request.getRequestUrl() + e.toString());

        // On the one model matched by isHtcG11 this sleeps 2 s on the calling thread before the
        // failure is sorted.
        checkIsHtcG11();

        // The connectivity check comes first, so with no active network every exception is
        // reported as 500 whatever its type.
        if (!this.isOnline())
        {
            handleException(e, 500);

        }
        else if (e instanceof SecurityException)
        {
            LogX.getInstance().error(TAG, "1runTask");

            // SecurityException is reported with the last status.
            hanlderException(e);

        }
        else if (e instanceof InterruptedIOException)
        {
            // InterruptedIOException, which covers socket timeouts, subclasses IOException, so
            // this test must stay above the IOException branch; it goes through an overridable
            // hook.
            LogX.getInstance().error(TAG, "2runTask");

            handlerInterruptedIOException(e);

        }
        else if (e instanceof InterruptedException)
        {
            LogX.getInstance().error(TAG, "==========SocketTimeoutException========"
                    + e.toString());

            LogX.getInstance().error(TAG, "3runTask");
            this.handlerInterruptedException((InterruptedException) e);

        }
        else if (e instanceof SocketException)
        {
            // SocketException also subclasses IOException and must stay above that branch; its
            // code comes from the message text.
            LogX.getInstance().error(TAG, "4runTask");
            this.handleSocketException(e);

        }
        else if (e instanceof UnsupportedEncodingException)
        {
            LogX.getInstance().error(TAG, "5runTask");

            // UnsupportedEncodingException, another IOException subclass, and JSONException below
            // are both reported with the last status.
            this.setConnError(this.responseCode, e.toString());

        }
        else if (e instanceof JSONException)
        {
            LogX.getInstance().error(TAG, "6runTask");
            this.setConnError(this.responseCode, e.toString());

        }
        else if (e instanceof IOException)
        {
            // Remaining IOExceptions are reported with the last status.
            LogX.getInstance().error("AbsRequestIOException", e.toString());
            this.hanlderException(e);
        }
        else if (e instanceof Exception)
        {
            // Every other exception goes to the message check in handleException(Exception).
            this.handleException(e);
        }
    }

    /**
     * handleException
     * @param e void
     */
    private void handleException(Exception e)
    {
        // A message of exactly "13101" or "13102" goes to setError, whose base onError only logs;
        // anything else is reported with the last status through hanlderException.
        if ("13101".equals(e.getMessage()))
        {
            setError(Integer.valueOf("13101"), e.getMessage());
        }
        else if ("13102".equals(e.getMessage()))
        {
            setError(Integer.valueOf("13102"), e.getMessage());
        }
        else
        {
            LogX.getInstance().error(TAG, "8::runTask::" + e.toString(), e);
            LogX.getInstance().debug(TAG, "runTask::Exception");
            this.hanlderException(e);
        }
    }

    /**
     * checkIsHtcG11
     * @return void
     */
    private void checkIsHtcG11()
    {
        if (isHtcG11())
        {
            // 只在HTC Incredible S上等待2秒
            SystemClock.sleep(2000);
        }
    }

    /**
     * handleSocketException
     * @param e void
     */
    private void handleSocketException(Exception e)
    {
        // A null message is treated as empty and so falls to 502; ECONNREFUSED maps to 501, and
        // ENETUNREACH to 500, the same code as the offline case.
        String msg = e.getMessage() == null ? "" : e.getMessage();
        if (msg.indexOf("ECONNREFUSED") >= 0)
        {
            this.handleException(e, 501);
        }
        else if (msg.indexOf("ENETUNREACH") >= 0)
        {
            this.handleException(e, 500);
        }
        else
        {
            this.handleException(e, 502);
        }
    }

    /**
     * The base version only logs; subclasses can override it to act on the codes sent through
     * setError.
     */
    public void onError(int errorCode, String msg)
    {
        Log.i(TAG, "error has happened");
    }

    @Override
    public void onFinish(IHttpRequest request)
    {
        // Dismisses any processing dialog still held when the framework reports the request
        // finished.
        hideProcessingDialog();
    }

    @Override
    public void onPause(IHttpRequest request)
    {
        Log.i(TAG, "pause");
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long cur)
    {
        Log.i(TAG, "on process");
    }

    @Override
    public void onResponseCode(IHttpRequest request, int responseCode) throws InterruptedException
    {
        // Stored so the later error paths report this status.
        this.responseCode = responseCode;
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response)
    {
        Log.i(TAG, "on result");
    }

    @Override
    public void onStart(IHttpRequest request)
    {
        Log.i(TAG, "on start");
    }

    /**
     * 放入AlphaMap的数据 putAlphaData
     * @param key
     * @param data void
     */
    public void putAlphaData(String key, Object data)
    {
        // The map is created on first put, so getAlphaMap returns null until then; putting an
        // existing key replaces its value.
        if (null == this.alphaMap)
        {
            this.alphaMap = new HashMap<String, Object>();
        }
        this.alphaMap.put(key, data);
    }

    /**
     * 
     * 发送请求 
     * void
     */
    public void sendHttpRequest()
    {
        // The static defaults are read at send time, so changes through the static setters affect
        // only requests sent afterward, on every instance.
        this.setConnectTimeout(getsDefaultConnectTimeout());
        this.setReadTimeout(getsDefaultReadTimeout());
        // createHeadMsg runs before createTask so headers are in place when the task is built.
        createHeadMsg();
        this.task = this.createTask();
        // getTaskManager picks the queue and can be overridden by subclasses.
        this.getTaskManager().runTask(this.task);
    }
    
    public void sendDownRequest(){
        this.setConnectTimeout(getsDefaultConnectTimeout());
        this.setReadTimeout(getsDefaultReadTimeout());
        createHeadMsg();
        this.task = this.createTask();
        // Always uses the download manager, whatever getTaskManager returns.
        com.norrifen.common.global.Context.getInstance().getDownloadTaskManager().runTask(this.task);
    }

    /**
     * 设置用户号码 setAccountName
     * @param mobNumber
     *            : void
     */
    public void setAccountName(String mobNumber)
    {
        this.accountName = mobNumber;
    }

    protected TaskManager getTaskManager()
    {
        // The default queue is the shared HTTP task manager from the global Context singleton.
        return com.norrifen.common.global.Context.getInstance().getHttpTaskManager();
    }

    /**
     * handleException
     * @param e
     * @param responseCode
     *            void
     */
    protected void handleException(Exception e, int responseCode)
    {
        // Reports the given code rather than the last status.
        this.setConnError(responseCode, e.toString());
    }

    /**
     * handlerError
     * @param e void
     */
    protected void handlerError(Error e)
    {
        // An Error, not an Exception, is reported with the last status.
        this.setConnError(this.responseCode, e.toString());
    }

    /**
     * Overridable hook; the base passes the exception to hanlderException.
     */
    protected void handlerInterruptedException(InterruptedException e)
    {
        this.hanlderException(e);
    }

    protected void handlerInterruptedIOException(Exception e)
    {
        this.hanlderException(e);
    }

    /**
     * hanlderException
     * @param e void
     */
    protected void hanlderException(Exception e)
    {
        this.setConnError(this.responseCode, e.toString());
    }

    protected void setError(int code, String msg)
    {
        // Routes to onError(int, String).
        onError(code, msg);
    }

    /**
     * Static, so the value is shared by every instance.
     */
    public static int getsDefaultConnectTimeout()
    {
        return sDefaultConnectTimeout;
    }

    public static void setsDefaultConnectTimeout(int sDefaultConnectTimeout)
    {
        AbsRequest.sDefaultConnectTimeout = sDefaultConnectTimeout;
    }

    public static int getsDefaultReadTimeout()
    {
        return sDefaultReadTimeout;
    }

    public static void setsDefaultReadTimeout(int sDefaultReadTimeout)
    {
        AbsRequest.sDefaultReadTimeout = sDefaultReadTimeout;
    }

    /**
     * 隐藏processingDialog
     */
    private void hideProcessingDialog()
    {
        // The null check plus clearing make a repeat call do nothing.
        if (this.processingDialog != null)
        {
            this.processingDialog.dismiss();
            this.processingDialog = null;
        }
    }

    /**
     * isHtcG11
     * @return boolean
     */
    private boolean isHtcG11()
    {
        // An exact, case-sensitive match on Build.MODEL.
        if ("HTC Incredible S".equals(Build.MODEL))
        {
            return true;
        }
        return false;
    }

    /**
     * isOnline
     * @return Boolean
     */
    private Boolean isOnline()
    {
        // Uses the application from the global Context singleton, not the request's own context.
        ConnectivityManager cm = (ConnectivityManager) com.norrifen.common.global.Context.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Connecting counts as online, so a link that is still coming up skips the offline 500
        // path.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }

        return false;
    }

    private void setConnError(int responseCode, String e)
    {
        LogX.getInstance().debug(TAG,
                "setConnError: the responseCode is " + responseCode + " and the exception is" + e);
        // Every setConnError call ends in onConnError, so overriding onConnError changes how all
        // these failures are posted.
        onConnError(responseCode, e);
    }

    /**
     * createTask  
     * @return ITask
     */
    protected abstract ITask createTask();
    
    /**
     * sub class which you need to set HTTP header you may calling      addRequestProperty()
     * createHeadMsg  
     * @return void
     */
    protected abstract void createHeadMsg();
}
