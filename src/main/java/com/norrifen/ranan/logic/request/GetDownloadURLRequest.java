/*
 * Asks the app host for a download URL. Unlike the other requests, it uses a full URL, the app
 * host plus "getdownloadURL.action", and builds its own headers. createHeadMsg sets the content
 * headers, a user id from the saved phone number, a fixed deviceID and a language. It then adds a
 * timestamp and a security digest that getSecurity computes from the URL path and query, two fixed
 * strings, the timestamp and the account name. The handler receives operResultCode as the message
 * what.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.util.AES;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.GetDownloadURLResp;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取下载地址请求。 需要单独处理
 * 
 */
public class GetDownloadURLRequest extends RBTRequest<GetDownloadURLResp> {
	public GetDownloadURLRequest(Context context, Handler handler,
			RequestParams requestParams) {
		// A static helper is used because instance methods cannot be called before super returns.
		super(context, handler, getHostServiceURL() + "getdownloadURL.action");
		setRequestParams(requestParams);
		setRespClass(GetDownloadURLResp.class);
	}

	private static String getHostServiceURL() {
		return RBTApplication.getInstance().getAppHostUrl();
	}

	@Override
	protected void sendRespInfoToUI() {
		if (null != handler) {
			handler.obtainMessage(respObject.getOperResultCode(), respObject)
					.sendToTarget();
		}
	}

	@Override
	public String getSecurity(String timeStamp) {
		URL url = null;
		try {
			// url.getFile() gives path plus query, so the digest covers every parameter in its
			// current order. A malformed URL is rethrown as IllegalArgumentException.
			url = new URL(getRequestUrl() + "?" + getParamsString());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		StringBuffer securityValueBuffer = new StringBuffer();
		securityValueBuffer.append(url.getFile());
		securityValueBuffer.append("Vendor_ODP"); //	deviceID
		securityValueBuffer.append("PORTAL_SECRET_PLACEHOLDER");
		securityValueBuffer.append(timeStamp);
		securityValueBuffer.append(getAccountName());
		// The pieces are joined in a set order: path and query, device id, fixed string,
		// timestamp, account name. Changing the order changes the digest.
		return AES.shaEncrypteBase64(securityValueBuffer.toString());
	}

	@Override
	protected void createHeadMsg() {
		addRequestProperty("Content-Type", "text/xml");
		addRequestProperty("Accept", "*/*");
		addRequestProperty("Connection", "Keep-Alive");
		String accountName = SharedPreferencesUtil
				.getPhoneNumber(context);
		
		// The account name is reset here before signing, so the digest uses this value and not the
		// phone number sent as x-hw-user-id.
		setAccountName("");
		// A null or empty phone number sends an empty x-hw-user-id header.
		if (accountName != null && !accountName.equals("")) {
			addRequestProperty("x-hw-user-id", accountName);
		} else {
			addRequestProperty("x-hw-user-id", "");
		}
		addRequestProperty("deviceID", "Vendor_ODP");
		String lang = RBTApplication.getInstance().getLanguageSetter()
				.getLanguage();
		// When isYanShi is true, only "ar" passes through and any other language is sent as "en";
		// otherwise the language goes out as is. lang must not be null, since equals is called on
		// it.
		if (RBTApplication.getInstance().isYanShi()) {
			if (lang.equals("ar")) {
				addRequestProperty("Langue", "ar");
			} else {
				addRequestProperty("Langue", "en");
			}
		} else {
			addRequestProperty("Langue", lang);
		}
		// The one timestamp feeds both the digest and the timestamp header, so the two always
		// match.
		String timeStamp = dealWithTimeStamp();
		String security = getSecurity(timeStamp);

		// The Base64 digest may contain "+", "/" or "=", so it is URL-encoded. The one-argument
		// URLEncoder.encode uses the platform's default charset.
		addRequestProperty("security", URLEncoder.encode(security));
		addRequestProperty("timestamp", timeStamp);
	}
}
