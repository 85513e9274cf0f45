/*
 * Performs one upload when run. It calls beforeSend and checks connectivity. It then posts the
 * request's JSON, as a form field named "content", to the configured server URL. It goes through a
 * fixed HTTP proxy when the active network is a non-wifi one whose extra info reads "cmwap". The
 * response is wrapped and passed to afterSend, and protocol and I/O failures go to sendError. The
 * constructor stamps the request with the stored "isdn" value.
 */
package com.lorrivex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.lorrivex.android.help.TraceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 
 * MessageSender
 */
class MessageSender implements Runnable {
	private static final String TAG = "MessageSender";

	private Context context;
	private RequestMessage requestMessage;
	private MessageListener listener;

	public MessageSender(Context context, RequestMessage requestMessage,
			MessageListener listener) {
		this.context = context;
		this.requestMessage = requestMessage;
		this.listener = listener;
		// The phone number is read from the agent state preferences on the thread that builds the
		// sender, with an empty string when none is stored.
		this.requestMessage.setPhoneNumber(TraceUtil.getAgentStatePrefer(context).getString("isdn",""));
	}
	
	/* 
	 * 判断当前网络是否wap网络
	 * 1.通过connectMgr.getActiveNetworkInfo()获取网络类型。
	 * 2.判断activeNetInfo是否null。
	 *   如是null，不是有效网络连接，返回false
	 * 3. 通过activeNetInfo.getTypeName()判断是否wifi网络。
	 *   如是wifi网络，返回false
	 * 4.通过activeNetInfo.getExtraInfo()获取网络的extra信息，也就是apn名称, 如cmwap，cmnet等。
	 *   如是cmwap网络，返回true
	 *   否则，返回false
	 */
	public boolean isWapConnType(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			Log.d("MessageSender|isNotWapConnType", "activeNetInfo is null, so will use default httpsConnection");
			return false;
		}
		if (activeNetInfo.getTypeName().equalsIgnoreCase("wifi")) {
			Log.d("MessageSender|isNotWapConnType", "activeNetType is wifi , so will use default httpsConnection");
			return false;
		}
		String activeNetType = activeNetInfo.getExtraInfo();
		Log.d("MessageSender|isNotWapConnType", "activeNetType: activeNetInfo.getExtraInfo.name=" + activeNetType + ", typeName=" + activeNetInfo.getTypeName());
		if ("cmwap".equalsIgnoreCase(activeNetType)) {
			Log.d("MessageSender|isNotWapConnType", "activeNetType is " + activeNetType + ", so will use default httpsConnection");
			return true;
		}else{
			Log.d("MessageSender|isNotWapConnType", "activeNetType is " + activeNetType + ", so will use httpConnection");
			return false;
		}
	}

	/**
	 * 判断是否有网
	 * 
	 * @param context
	 * @return
	 */
	protected boolean isNetworkConnected(Context context) {
		// Without the ACCESS_NETWORK_STATE permission, querying ConnectivityManager would throw a
		// SecurityException, so the method reports no connection instead.
		PackageManager pm = context.getPackageManager();
		if (pm.checkPermission("android.permission.ACCESS_NETWORK_STATE",
				context.getPackageName()) == PackageManager.PERMISSION_DENIED) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null)
			return false;
		// 0 = mobile, 1 = wifi; either may be absent on some devices
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		// Only these two network types count; a connected network of any other type gives false.
		if (mobileInfo != null && mobileInfo.getState() == State.CONNECTED) {
			return true;
		} else if (wifiInfo != null && wifiInfo.getState() == State.CONNECTED) {
			return true;
		}
		return false;
	}

	public void run() {

		if (listener != null) {
			listener.beforeSend(context, requestMessage);
		}
		// When offline with a listener, the send ends here after sendError; with no listener, the
		// send is still attempted.
		if (!isNetworkConnected(context)&&listener!=null) {
			listener.sendError(context, requestMessage);
			return;
		}
		HttpClient httpclient = null;
		try {
			Log.i(TAG, requestMessage.getJsonMessage().toString());
			HttpPost httppost = new HttpPost(Config.getInstance().getServerUrl());
			HttpParams httpParams = new BasicHttpParams();
			// Connecting may take up to 10 seconds and each read may wait up to 20 seconds; a
			// timeout surfaces as an IOException and takes the error path.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			httpclient = new DefaultHttpClient(httpParams);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
			nvps.add(new BasicNameValuePair("content", requestMessage.getJsonMessage().toString()));
			// The JSON string is URL-encoded as UTF-8 form data, so the body reads content=
			// followed by the encoded JSON.
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			
			HttpResponse response;
			if (isWapConnType(context)) {
				// The proxy is set both as the client's default route and as the target host
				// passed to execute.
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
                httpclient.getParams().setParameter (ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = httpclient.execute(proxy, httppost);
			} else {
				response = httpclient.execute(httppost);
			}
			
			Log.i(TAG, "Sent message to " + Config.getInstance().getServerUrl());
			// Any HTTP status, error codes included, reaches afterSend; only exceptions lead to
			// sendError.
			ResponseMessage responseMessage = new ResponseMessage(response);
			if (listener != null) {
				listener.afterSend(context, requestMessage, responseMessage);
			}

		} catch (ClientProtocolException e) {
			Log.i(TAG, "ClientProtocolException,Failed to send message.", e);
			if (listener != null) {
				listener.sendError(context, requestMessage);
			}
		} catch (IOException e) {
			Log.i(TAG, "IOException,Failed to send message.", e);
			if (listener != null) {
				listener.sendError(context, requestMessage);
			}
		} finally {
			if (httpclient != null) {
				// Each run builds its own client, so shutting down its connection manager here
				// frees the connection whether the send succeeded or failed.
				httpclient.getConnectionManager().shutdown();
			}
		}

	}

}
