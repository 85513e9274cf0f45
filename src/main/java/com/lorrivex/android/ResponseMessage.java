/*
 * Wraps an HTTP reply and parses its entity as UTF-8 JSON once, on the first getResultCode or
 * getBodyMessage call, then caches the object in json. A read or parse failure is logged and
 * cached as an empty object. After that, getResultCode returns -1 and getBodyMessage returns null.
 */
package com.lorrivex.android;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * ResponseMessage
 * 服务器的回复：{"header":{"resultCode":0},"body":{...}}。
 * 回复体在第一次读取结果时才解析，所以不读结果的调用者可以自己读取回复体（如升级包）。
 */
public class ResponseMessage {
	private static final String TAG = "ResponseMessage";

	private HttpResponse httpResponse;
	private JSONObject json;

	public ResponseMessage(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	/**
	 * @return the header's resultCode, or -1 when the reply is not such a message
	 */
	public int getResultCode() {
		JSONObject header = getJson().optJSONObject("header");
		// -1 covers both a missing header and a header without a resultCode.
		return header == null ? -1 : header.optInt("resultCode", -1);
	}

	public JSONObject getBodyMessage() {
		return getJson().optJSONObject("body");
	}

	private JSONObject getJson() {
		if (json == null) {
			try {
				json = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
			} catch (Exception e) {
				Log.e(TAG, "failed to read response", e);
				json = new JSONObject();
			}
		}
		return json;
	}
}
