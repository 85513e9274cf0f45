/*
 * Builds the update-check request sent to the application host's getUpdates.action endpoint and
 * hands the parsed GetUpdatesResp to the UI handler. createHeadMsg fills the HTTP headers and, as
 * its last steps, takes one timestamp and passes it to getSecurity. getSecurity hashes that
 * timestamp together with the request path, two fixed strings and the account name. The same
 * timestamp value also goes out as its own timestamp header. sendRespInfoToUI posts the response
 * with its operResultCode as the message code.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.util.Base64;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.GetUpdatesResp;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpgradeRequest extends RBTRequest<GetUpdatesResp> {
	
	public static final String LOG_TAG = "--UpgradeRequest--";

	public UpgradeRequest(Context c, Handler h, RequestParams params) {
        // The endpoint URL is fixed at construction from the host URL the application holds at
        // that moment, so a later host change does not affect a request already built.
        super(c,h,getHostServiceURL() + "getUpdates.action");
        
        this.setRequestParams(params);
        this.setRespClass(GetUpdatesResp.class);
    }
	
	private static String getHostServiceURL() {
		
		return RBTApplication.getInstance().getAppHostUrl();
	}
	
	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
            // The result code becomes Message.what, so the handler can branch on it, and the whole
            // response travels as Message.obj; nothing is sent when no handler was given.
            handler.obtainMessage(respObject.getOperResultCode(),
            		(GetUpdatesResp) respObject).sendToTarget();
        }

	}
	/**
	 * 采用sha256
	 * @return 头字段上security的字段
	 */
	@Override
	public String getSecurity(String timesamp) {
		StringBuffer des = new StringBuffer();

		URL url = null;
					
		try {
			// getFile keeps only the path plus any query string of the request URL, so scheme,
			// host and port do not enter the hash.
			url = new URL(this.getRequestUrl());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		
		// Hash input order is path, device string, secret string, timestamp, account name, joined
		// with no separators; changing the order or any part changes the digest.
		des.append(url.getFile()).append("DEVICE_ID_PLACEHOLDER")
		.append("PORTAL_SECRET_PLACEHOLDER").append(timesamp)
		.append(getAccountName());
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			LogX.getInstance().error(LOG_TAG, "NoSuchAlgorithmException");
		}

		digest.update(des.toString().getBytes(), 0, des.toString().getBytes().length);
		
		// The raw SHA-256 digest bytes are Base64-encoded to form the header value.
		return Base64.encode(digest.digest());
	}
	
	/**
	 * 构造请求头，包含时间戳和security字段
	 */
	@Override
	protected void createHeadMsg() {
		
		addRequestProperty("Content-Type", "text/xml");
        addRequestProperty("Accept", "*/*");
        addRequestProperty("Connection", "Keep-Alive");
        String mdn = SharedPreferencesUtil.getPhoneNumber(context);

        // The account name is cleared before getSecurity runs, because the hash appends whatever
        // getAccountName returns at that moment.
        setAccountName("");
       
        // A missing or empty stored phone number still produces the header, with an empty value.
        if(null!=mdn&&!mdn.equals("")){
        	addRequestProperty("x-hw-user-id", mdn);
        } else {
        	addRequestProperty("x-hw-user-id", "");
        }
        addRequestProperty("deviceID", "DEVICE_ID_PLACEHOLDER");
        String language = RBTApplication.getInstance()
				.getLanguageSetter().getLanguage();
        // Arabic is sent only when isYanShi is true and the chosen language is "ar"; every other
        // case sends "en".
        if(RBTApplication.getInstance().isYanShi()){
        	if(language.equals("ar")){
        		addRequestProperty("Langue", "ar");
        	} else {
        		addRequestProperty("Langue", "en");
        	}
        } else {
        	addRequestProperty("Langue", "en");
        }
        // One timestamp is taken and used for both the hash and the timestamp header; two separate
        // calls could differ and the header would no longer match the hash.
        String timestamp =dealWithTimeStamp();        
        addRequestProperty("security", getSecurity(timestamp));
        addRequestProperty("timestamp", timestamp);
        
	}
}
