/*
 * Sends XML-over-HTTP POST requests and downloads files, building a fresh Apache HttpClient for
 * each call. sendXmlRequest serializes a map through XmlConverter, then postXml sends it through
 * executeRequest and parses the reply with XmlParser into the caller's map. sendUpdateRequest
 * either streams the body to a file with a progress dialog or parses it as XML, depending on a
 * Content-disposition header. The static wap flag set by setWapType steers the XML request paths
 * onto plain HTTP through a fixed proxy, and every method releases its streams and connection
 * manager through closeAll or its own finally block.
 */
package com.king.odp.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.king.odp.Constants;
import com.king.odp.util.Logger;
import com.king.odp.util.PhoneInfoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only static state, so the wap flag and timeout apply to every later request made through
 * this class.
 */
public final class HttpHelper {

	/**
	 * When true, the XML request paths force plain HTTP and route through the fixed proxy in
	 * executeRequest; it stays false until setWapType is called.
	 */
	private static boolean wapType = false;

	/**
	 * Used for both the connect timeout and the socket read timeout: 1000 * 30 = 30000 ms.
	 */
	private static int timeout = 1000 * 30;

	/**
	 * set lastest wap type
	 *
	 * @param isCMWAPType
	 */
	public static void setWapType(boolean isCMWAPType) {
		HttpHelper.wapType = isCMWAPType;
	}

	public static boolean isWapType() {
		return wapType;
	}

	/**
	 * send xml request.
	 *
	 * @param requestMap
	 *            request data
	 * @return the parsed response data, empty on failure
	 */
	public static Map<String, Object> sendXmlRequest(
			Map<String, Object> requestMap) {
		// Created up front so every failure path returns an empty map rather than null; postXml
		// fills it in place.
		Map<String, Object> responseMap = new HashMap<String, Object>();

		String xmlRequestData = null;
		try {
			xmlRequestData = XmlConverter.convertToRequestXml(requestMap);
			Logger.d(xmlRequestData);
		} catch (Exception e) {
			Logger.w("convertToRequestXml failed", e);
			// A serialization failure returns the empty map without any network call.
			return responseMap;
		}

		// The boolean result is ignored; the caller's only signal is what postXml copied into
		// responseMap.
		postXml(xmlRequestData, responseMap);

		return responseMap;
	}

	/**
	 * Posts the xml request and copies the parsed response into responseMap.
	 */
	private static boolean postXml(String xmlRequestData,
			Map<String, Object> responseMap) {

		HttpResponse httpResp = null;
		InputStream inStream = null;
		HttpClient httpClient = null;
		boolean postSuccess = false;
		try {
			boolean isHttpsConnType = wapType ? false : true;
			Logger.d("isHttpsConnType=true, isCMWAPType="
					+ wapType + ", xmlRequestData=" + xmlRequestData);

			httpClient = getHttpClient(isHttpsConnType);

			httpResp = executeRequest(xmlRequestData, wapType,
					isHttpsConnType, httpClient);
			// A null response or entity returns early; the finally block still closes the stream
			// and the client.
			if (httpResp == null) {
				return postSuccess;
			}
			HttpEntity httpEntity = httpResp.getEntity();
			if (httpEntity == null) {
				Logger.w("httpEntity=null");
				return postSuccess;
			}

			inStream = httpEntity.getContent();
			// The parsed map is merged with putAll rather than replacing responseMap, because the
			// caller holds that reference; a null parse result leaves it unchanged.
			Map<String, Object> tempMap = XmlParser.parseXml(inStream);
			Logger.d("responseMap:" + tempMap);
			if (tempMap != null) {
				responseMap.putAll(tempMap);
			}
		} catch (Exception e) {
			// Network and parse errors are logged and swallowed, so the caller gets whatever
			// responseMap holds at that point.
			Logger.w("HttpHelp write or read error!", e);
		} finally {
			closeAll(null, inStream, httpClient);
		}
		return postSuccess;
	}

	/**
	 * send update request
	 *
	 * @param requestMap
	 * @param isHttpsConnType
	 * @param downLoadfile -
	 *            target of the download
	 * @throws Exception
	 */
	@Deprecated
	public static Map<String, Object> sendUpdateRequest(
			Map<String, Object> requestMap, ProgressDialog waitPanel,
			File downLoadfile, boolean isHttpsConnType) throws Exception {
		// Only the XML branch assigns this, so it stays null after a file download or when there
		// is no response or entity.
		Map<String, Object> responseMap = null;

		InputStream inStream = null;
		OutputStream outStream = null;
		HttpResponse httpResp = null;
		HttpClient httpClient = null;
		try {
			String xmlRequestData = XmlConverter
					.convertToRequestXml(requestMap);
			Logger.d("isHttpsConnType=" + isHttpsConnType
					+ ", xmlRequestData=" + xmlRequestData);

			if (wapType) {// wap 不支持https
				isHttpsConnType = false;
			}
			httpClient = getHttpClient(isHttpsConnType);

			httpResp = executeRequest(xmlRequestData, wapType,
					isHttpsConnType, httpClient);
			if (httpResp != null) {
				HttpEntity httpEntity = httpResp.getEntity();
				if (httpEntity != null) {
					// getContentLength returns a negative value when the length is unknown, and
					// that value becomes the dialog's maximum.
					int totalSize = (int) httpEntity.getContentLength();
					inStream = httpEntity.getContent();

					String disposition = null;
					Header header = httpResp
							.getFirstHeader("Content-disposition");
					if (header != null) {
						disposition = header.getValue();
					}

					// A non-blank Content-disposition header marks the body as a file; otherwise
					// the body is treated as an XML reply and parsed into the returned map.
					if (disposition != null && !"".equals(disposition.trim())) {
						if (!downLoadfile.exists()) {
							downLoadfile.createNewFile();
						}
						waitPanel.setMax(totalSize);
						Logger.d("file size : " + totalSize);
						BufferedInputStream bIn = new BufferedInputStream(
								inStream);
						outStream = new BufferedOutputStream(
								new FileOutputStream(downLoadfile));
						byte[] buffer = new byte[512];
						int iread;
						// Copies in 512-byte chunks and advances the dialog by the bytes actually
						// read; if each read fills the buffer, a 2048-byte body takes four steps
						// to reach 2048.
						while ((iread = bIn.read(buffer)) != -1) {
							outStream.write(buffer, 0, iread);
							waitPanel.incrementProgressBy(iread);
						}
						outStream.flush();
					} else {
						responseMap = XmlParser.parseXml(inStream);
						Logger.v("responseMap:" + responseMap);
					}
				} else {
					Logger.w("httpEntity=null");
				}
			}
		} finally {
			// outStream is closed separately here rather than through closeAll; because there is
			// no catch, exceptions from this method still reach the caller.
			closeAll(null, inStream, httpClient);
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e2) {
			}

		}
		return responseMap;
	}

	public static void downLoadWelcomBg(Context context, String httpAddress)
			throws Exception {

		InputStream inStream = null;
		OutputStream outStream = null;
		HttpResponse httpResp = null;
		HttpClient httpClient = null;
		try {
			Logger.d("httpAddress=" + httpAddress);
			boolean isHttpsConnType = false;

			httpClient = getHttpClient(isHttpsConnType);

			HttpPost httpPost = new HttpPost(httpAddress);
			httpPost.setHeader("content-type", "text/xml;charset=UTF-8");
			httpPost.setHeader("accept", "*/*");
			httpPost.setHeader("Connection", "close");
			// An empty UTF-8 body is sent, so the POST carries a zero-length entity.
			httpPost.setEntity(new StringEntity("", "UTF-8"));
			// The proxy decision comes from the current connection type through PhoneInfoUtils,
			// not from the static wap flag.
			if (PhoneInfoUtils.isWapConnType(context)) {
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				httpResp = httpClient.execute(proxy, httpPost);
			} else {
				httpResp = httpClient.execute(httpPost);
			}

			// Only a 200 status writes the file; any other status returns silently without
			// touching welcome.png.
			if (httpResp != null
					&& httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResp.getEntity();
				if (httpEntity != null) {
					inStream = httpEntity.getContent();

					// MODE_PRIVATE replaces welcome.png in the app's private files directory, so
					// an error mid-stream leaves a partial image.
					outStream = new BufferedOutputStream(context
							.openFileOutput("welcome.png",
									Context.MODE_PRIVATE));
					BufferedInputStream bIn = new BufferedInputStream(inStream);
					byte[] buffer = new byte[1024];
					int iread;
					while ((iread = bIn.read(buffer)) != -1) {
						outStream.write(buffer, 0, iread);
					}
					outStream.flush();
				} else {
					Logger.w("httpEntity=null");
				}
			}
		} catch (Exception e) {
			Logger.w("HttpHelp write or read error!", e);
		} finally {
			closeAll(outStream, inStream, httpClient);
		}
	}

	/**
	 * @param xmlRequestData
	 * @param proxyType
	 * @param isHttpsConnType
	 * @param httpClient
	 * @return
	 * @throws Exception
	 */
	private static HttpResponse executeRequest(String xmlRequestData,
			boolean proxyType, boolean isHttpsConnType, HttpClient httpClient)
			throws Exception {
		HttpResponse httpResp;
		// Overriding the parameter here means a proxy request always goes to the plain HTTP URL,
		// even if the caller asked for HTTPS.
		if (proxyType) {
			isHttpsConnType = false;
		}

		String connType = isHttpsConnType ? Constants.getHttpsUrl()
				: Constants.getHttpUrl();
		HttpPost httpPost = new HttpPost(connType);
		httpPost.setHeader("content-type", "text/xml;charset=UTF-8");
		httpPost.setHeader("accept", "*/*");
		httpPost.setHeader("Connection", "close");
		httpPost.setEntity(new StringEntity(xmlRequestData, "UTF-8"));
		// The proxy is set both as the client's default route and as the explicit target host
		// passed to execute.
		if (proxyType) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
			httpResp = httpClient.execute(proxy, httpPost);
		} else {
			httpResp = httpClient.execute(httpPost);
		}

		if (httpResp == null) {
			Logger.w("httpResp=null");
		} else {
			// The status code is only logged, so callers receive non-200 responses and go on to
			// read their bodies.
			Logger.w("responeCode="
					+ httpResp.getStatusLine().getStatusCode());
		}
		return httpResp;
	}

	/**
	 * get Https client
	 *
	 * @return
	 */
	public static HttpClient getHttpClient(boolean isHttpsConnType) {
		// Each call builds a new client with its own connection manager, so clients are never
		// shared and each must be shut down after use.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		// Redirects are turned off, so a 3xx reply reaches the caller as is.
		HttpClientParams.setRedirecting(httpParams, false);

		SchemeRegistry schReg = new SchemeRegistry();
		// If the SSL factory cannot be obtained, only the http scheme is registered, and https
		// URLs then fail when the request is executed.
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			schReg.register(new Scheme("https", sf, 443));// httpsconn
		} catch (Exception e) {
			Logger.w("get httpsCilent failed, so use httpClient instead",
							e);
		}
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));// httpconn

		// A single-connection manager suffices because each client sends exactly one request.
		ClientConnectionManager conMgr = new SingleClientConnManager(httpParams,
				schReg);
		return new DefaultHttpClient(conMgr, httpParams);
	}

	/**
	 * Each resource is closed in its own try, so a failure closing one does not skip the others;
	 * null arguments are skipped.
	 */
	private static void closeAll(OutputStream outStream, InputStream inStream,
			HttpClient httpClient) {
		if (outStream != null) {
			try {
				outStream.close();
			} catch (Exception e) {
				Logger.w("catch IOException when close OutputStream", e);
			}
		}
		if (inStream != null) {
			try {
				inStream.close();
			} catch (Exception e) {
				Logger.w("catch IOException when close InputStream", e);
			}
		}
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Logger.w("catch IOException when disconnect httpClient", e);
			}
		}
	}
}
