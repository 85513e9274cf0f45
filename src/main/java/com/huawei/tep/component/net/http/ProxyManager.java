/*
 * Decides whether HTTP connections must go through the carrier proxy from the preferred mobile APN
 * and builds the matching Proxy for HttpRequestTask.createConnection. setContext must be called
 * first; until then no proxy is ever used. The decision is recomputed at most once per second and
 * cached in static state in between. The host and port found in the APN row stay in static fields
 * and are used by getHttpProxy.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.tep.utils.Logger;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager
{
    private static final String TAG = "ProxyManager";
    
    private static final long INTERVAL = 1000;
    
    private static boolean needProxy = false;
    
    /**
     * Starting at -1 makes the first isNeedProxy call always query the system.
     */
    private static long lastTime = -1;
    
    /**
     * Initial proxy host and port, used only until an APN row supplies its own values.
     */
    private static String hostUrl = "10.0.0.172";
    
    private static int hostPort = 80;
    
    private static Context mContext;
    
    public static void setContext(Context context)
    {
        mContext = context;
    }
    
    public static synchronized Proxy getHttpProxy()
    {
        if (isNeedProxy())
        {
            return new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(hostUrl, hostPort));
        }
        return null;
    }
    
    public static boolean isNeedProxy()
    {
        long nowTime = System.currentTimeMillis();
        // Calls less than 1000 ms apart reuse the cached answer, so a network switch can take up
        // to about a second to be noticed.
        if (nowTime - lastTime > INTERVAL)
        {
            lastTime = nowTime;
            needProxy = innerIsNeedProxy();
            return needProxy;
        }
        else
        {
            return needProxy;
        }
    }
    
    private static boolean innerIsNeedProxy()
    {
        if (mContext == null)
        {
            return false;
        }
        final String NAME_WIFI = "WIFI";
        final String NAME_MOBILE = "MOBILE";
        final Uri URI_PREFER_APN =
            Uri.parse("content://telephony/carriers/preferapn");
        ConnectivityManager cm =
            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        {
            return false;
        }
        String type = info.getTypeName();
        // Wi-Fi never uses a proxy. Types other than Wi-Fi and mobile fall through to false.
        if (type.equalsIgnoreCase(NAME_WIFI))
        {
            return false;
        }
        else if (type.equalsIgnoreCase(NAME_MOBILE))
        {
            Cursor c = null;
            try
            {
                // Reads the preferred APN row through the telephony content provider. Any failure
                // during the query or read is logged and results in no proxy.
                c =
                    mContext.getContentResolver()
                        .query(URI_PREFER_APN, null, null, null, null);
                if (c != null && c.moveToFirst())
                {
                    // Columns are read by name. Both host and port must be non-empty for
                    // the proxy to apply.
                    String hostStr = c.getString(c.getColumnIndex("proxy"));
                    String portStr = c.getString(c.getColumnIndex("port"));
                    // For example, proxy "x" with port "80" enables the proxy at x:80, while an
                    // empty proxy or port means a direct connection.
                    if (!TextUtils.isEmpty(hostStr)
                        && !TextUtils.isEmpty(portStr))
                    {
                        hostUrl = hostStr;
                        try
                        {
                            hostPort = Integer.parseInt(portStr);
                        }
                        catch (Exception e)
                        {
                            // A port that is not a number disables the proxy. hostUrl has already
                            // been replaced by then, but it is not used while the proxy is off.
                            return false;
                        }
                        return true;
                    }
                }
            }
            catch (Exception e)
            {
                Logger.e(TAG, "innerIsNeedProxy", e);
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }
        return false;
    }
}
