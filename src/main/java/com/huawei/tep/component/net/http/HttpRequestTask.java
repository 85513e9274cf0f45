/*
 * Runs one HTTP request as a task and reports progress through an IHttpCallback. createConnection
 * builds the URL from the request, chooses a proxied, HTTPS or plain connection, applies the
 * method, headers and timeouts, and writes any body. The response is then read by
 * readResponseData. Subclasses change the flow through the overridable setHttpRequestProperty and
 * readResponseData hooks, as HttpDownloadTask does for Range headers and file output. The callback
 * order is onStart, then onResponseCode, then onResult or onError, and finally onFinish. A task
 * already cancelled before it starts gets onCancel alone.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;

import com.huawei.tep.component.task.BaseTask;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;

/**
 * 域名请求基类任务
 */
public class HttpRequestTask extends BaseTask
{
    private static final String TAG = "HttpRequestTask";
    
    /**
     * 请求对象
     */
    protected IHttpRequest mRequest;
    
    /**
     * 回调对象
     */
    protected IHttpCallback mCallback;
    
    public HttpRequestTask(IHttpRequest request, IHttpCallback callback)
    {
        mRequest = request;
        mCallback = callback;
    }
    
    /**
     * 获取请求以便判断任务
     * 
     * @return
     */
    public IHttpRequest getHttpRequest()
    {
        return mRequest;
    }
    
    @Override
    public void run()
    {
        if (getState() == ITask.State.CANCEL)
        {
            mCallback.onCancel(mRequest);
            return;
        }
        mCallback.onStart(mRequest);
        // Unlike the download subclass, the state is set to RUNNING unconditionally.
        setState(ITask.State.RUNNING);
        HttpURLConnection conn = null;
        try
        {
            // 打开连接，并且设置连接参数
            conn = createConnection();
            
            // 将结果回调通知接口
            int code = conn.getResponseCode();
            // The callback can reject the code by throwing. HttpCallback throws
            // InterruptedException for codes other than 200, 206 and 302, which skips reading and
            // sends onError.
            mCallback.onResponseCode(mRequest, code);
            
            // 将异步的http请求的结果封装到IResponse接口中
            IResponse result = new Response();
            result.setResponseCode(code);
            // For error statuses, getInputStream throws, so the body is never read and onError
            // receives the IOException.
            readResponseData(conn, result);
            mCallback.onResult(mRequest, result);
            setState(ITask.State.FINISH);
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
        // Runs after both success and failure, after the connection has been disconnected in
        // finally.
        mCallback.onFinish(mRequest);
    }
    
    protected HttpURLConnection createConnection()
        throws MalformedURLException, ProtocolException, IOException
    {
        // 获取带参数的URL
        String url = mRequest.getRequestUrl();
        // A null or empty URL fails before any connection is attempted and reaches run's catch
        // block as an error.
        if (StringUtil.isNullOrEmpty(url))
        {
            throw new MalformedURLException();
        }
        String params = mRequest.getParamsString();
        if (!TextUtils.isEmpty(params))
        {
            url += (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        Logger.i(TAG, "URL: " + url);
        URL connUrl = new URL(url);
        
        /**
         * 初始化连接对象
         */
        HttpURLConnection conn = null;
        Proxy proxy =ProxyManager.getHttpProxy();
        // A proxy from ProxyManager takes priority. An https URL still yields an HTTPS connection
        // through the proxy, but it does not go through getHttpsConn, so an override of that hook
        // has no effect on this path.
        if (proxy != null)
        {
            Logger.i(TAG, "Open with proxy: " + proxy.toString());
            conn = (HttpURLConnection) connUrl.openConnection(proxy);
        }
        else if(connUrl.getProtocol( ).toLowerCase( ).equals("https"))
        {
        	conn = getHttpsConn(connUrl);
        }
        else
        {
            conn = (HttpURLConnection) connUrl.openConnection();
        }
        /**
         * 初始化请求的属性
         */
        conn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
        conn.setUseCaches(false);
        setHttpRequestMethod(conn);
        setHttpRequestProperty(conn);
        conn.setConnectTimeout(mRequest.getConnectTimeout());
        conn.setReadTimeout(mRequest.getReadTimeout());
        // 将原始数据写入连接
        byte[] data = mRequest.getBody();
        // A null body means no output stream is opened. The connection is then made later by
        // getResponseCode in run.
        if (null != data)
        {
            conn.setDoOutput(true);
            try (OutputStream stream = conn.getOutputStream())
            {
                stream.write(data);
                stream.flush();
            }
            catch (IOException e)
            {
                // When the body write fails, the connection is disconnected here because the
                // caller never receives it to disconnect in its own finally.
                conn.disconnect();
                throw e;
            }
        }
        return conn;
    }
    
    /**
     * HTTPS连接建立。
     * 
     * @see #createConnection()
     * @param connUrl
     *            连接URL。
     * @return HTTPS连接。
     */
    protected HttpURLConnection getHttpsConn(URL connUrl)
        throws IOException
    {
        HttpsURLConnection https = (HttpsURLConnection) connUrl.openConnection();
        return https;
    }
    
    /**
     * Sets up a TLS context with the default key and trust managers and installs its socket
     * factory as the process-wide default for every HttpsURLConnection created afterwards.
     * Failures are only printed.
     */
    protected void trustAllHosts()
    {
        try
        {
            // 使用系统默认的证书校验
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置请求方法
     * 
     * @param conn
     *            http连接
     * @throws ProtocolException
     *            网络协议异常
     */
    void setHttpRequestMethod(HttpURLConnection conn)
        throws ProtocolException
    {
        IHttpRequest.RequestMethod method = mRequest.getRequestMethod();
        // The enum names match HTTP verbs, so GET, POST, PUT and DELETE pass through unchanged.
        conn.setRequestMethod(method.name());
        // POST and PUT enable output even when there is no body. createConnection also enables it
        // whenever a body is present, whatever the method.
        if (method == IHttpRequest.RequestMethod.POST || method == IHttpRequest.RequestMethod.PUT)
        {
            conn.setDoOutput(true);
        }
    }
    
    /**
     * 设置请求属性
     * 
     * @param conn
     *            http连接
     */
    void setHttpRequestProperty(HttpURLConnection conn)
    {
        List<NameValuePair> props = mRequest.getRequestProperties();
        if (props == null)
        {
            return;
        }
        for (NameValuePair p : props)
        {
            // setRequestProperty replaces any earlier value for the same name, so with duplicate
            // names in the list the last one wins.
            conn.setRequestProperty(p.getName(), p.getValue());
        }
    }
    
    /**
     * 将结果集存起，有可能是文件。
     * 
     * @param conn
     *            连接
     * @param result
     *            结果
     */
    protected void readResponseData(HttpURLConnection conn, IResponse result)
        throws IOException
    {
        ByteArrayOutputStream os = null;
        try
        {
            os = new ByteArrayOutputStream(1024);
            byte[] buff = new byte[1024];
            InputStream is = conn.getInputStream();
            // The whole body is buffered in memory in 1 KiB reads and stored in the result as one
            // byte array, so it suits small responses only.
            int len = is.read(buff);
            while (len != -1)
            {
                os.write(buff, 0, len);
                len = is.read(buff);
            }
            result.setBytes(os.toByteArray());
            is.close();
        }
        finally
        {
            if (os != null)
            {
                os.close();
            }
        }
    }
}
