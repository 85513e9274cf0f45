/*
 * Builds either a POST carrying UTF-8 form fields or a plain GET, and runs both through one
 * private executor. For each call the executor creates a new client with connect and read timeouts
 * and shuts it down afterwards. Errors are returned as text instead of thrown, so callers must
 * test the returned string's prefix to tell a failure from a real body.
 */
package com.zalteria.norrifen.ranan.services;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends the requests of the karaoke services and returns the body as text, or a text starting
 * with "Connection" when the request failed.
 */
public class APIConnection {

	/**
	 * In milliseconds; applied as both the connect timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 30000;

	public static String connectPost(String url, ArrayList<NameValuePair> params) {
		HttpPost httpPost = new HttpPost(url);
		try {
			// A failure to encode the form fields returns the same kind of error text as a network
			// failure, and the request is never sent.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (IOException e) {
			return "Connection error: " + e.getMessage();
		}
		return execute(httpPost);
	}

	public static String connectGet(String url) {
		return execute(new HttpGet(url));
	}

	private static String execute(HttpUriRequest request) {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = client.execute(request);
			// Only status 200 counts as success; any other code, 204 or a redirect included, is
			// returned as an error string.
			if (response.getStatusLine().getStatusCode() != 200)
				return "Connection error: HTTP " + response.getStatusLine().getStatusCode();
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			return "Connection error: " + e.getMessage();
		} finally {
			// Runs on every path, including the early non-200 return, so each call's client
			// releases its connections.
			client.getConnectionManager().shutdown();
		}
	}
}
