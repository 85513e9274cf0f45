/*
 * Builds the JSON message sent to the server. The constructor fills a header with the message and
 * action type, the current time, app key, channel, package, version name, device id, network type,
 * model and OS release, and it keeps the caller's body as given. getJsonMessage wraps the header
 * and body, while getSimpleJsonMessage keeps only the action, time and body. A JSONException is
 * logged, and the header keeps only the keys put before it.
 */
package com.lorrivex.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.lorrivex.android.help.AppInfo;
import com.lorrivex.android.help.DeviceInfo;
import com.lorrivex.android.help.TraceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * RequestMessage
 * 发往服务器的消息：header记录应用、设备和动作，body是动作的内容
 */
public class RequestMessage {
	private static final String TAG = "RequestMessage";

	public enum MessageType {
		REQUEST, NOTIFY
	}

	private JSONObject header = new JSONObject();
	private JSONObject body;

	public RequestMessage(Context context, JSONObject body, MessageType type, String actionType) {
		this.body = body;
		AppInfo appInfo = new AppInfo();
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			// name() gives "REQUEST" or "NOTIFY"; a null type throws NullPointerException, which
			// the JSONException catch does not handle.
			header.put("messageType", type.name());
			header.put("actionType", actionType);
			header.put("dateTime", TraceUtil.getNowDateTime());
			header.put("appKey", appInfo.getAppKey(context));
			header.put("channel", appInfo.getChannel(context));
			header.put("packageName", context.getPackageName());
			// getVersionName returns null on failure, and org.json's put with a null value removes
			// the key, so appVersion is then absent.
			header.put("appVersion", getVersionName(context));
			header.put("deviceId", deviceInfo.getDeviceId(context));
			header.put("networkType", deviceInfo.getNetworkType(context));
			header.put("model", Build.MODEL);
			header.put("osVersion", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			Log.e(TAG, "failed to build header", e);
		}
	}

	private String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			Log.i(TAG, "Could not read the version name.", e);
			return null;
		}
	}

	public void setPhoneNumber(String phoneNumber) {
		try {
			header.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			Log.e(TAG, "failed to put phone number", e);
		}
	}

	public String getHeaderAttr(String name) {
		// optString returns an empty string for a missing key rather than null.
		return header.optString(name);
	}

	/**
	 * The whole message as sent: {"header":{...},"body":{...}}.
	 */
	public JSONObject getJsonMessage() {
		JSONObject json = new JSONObject();
		try {
			json.put("header", header);
			json.put("body", body);
		} catch (JSONException e) {
			Log.e(TAG, "failed to build message", e);
		}
		return json;
	}

	/**
	 * The message as kept in the cache: the action, its time and the body.
	 */
	public JSONObject getSimpleJsonMessage() {
		JSONObject json = new JSONObject();
		try {
			// Missing header keys come out as empty strings here, because optString is used.
			json.put("actionType", header.optString("actionType"));
			json.put("dateTime", header.optString("dateTime"));
			json.put("body", body);
		} catch (JSONException e) {
			Log.e(TAG, "failed to build simple message", e);
		}
		return json;
	}
}
