/*
 * Round-trips values through the app's AES helper with GlobalConstant.AES_KEY: a check code
 * URL-encoded for a query string, the security header AbsRequest builds, and a phone number
 * SharedPreferencesUtil stores. Each case encrypts as the app does and decrypts as the receiving
 * side does. The last case shows that text encrypted with another key decrypts to null.
 */
package com.norrifen.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import com.huawei.tep.component.task.ITask;
import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.request.AbsRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the app encrypts with AES (login check code, security header, stored phone number) comes
 * back with the same class and key, as the server stand-in and SharedPreferencesUtil read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AESTest {

	private static String key() throws Exception {
		// AES_KEY is a byte array; it is read as UTF-8 text for the String-keyed encrypt and
		// decrypt.
		return new String(GlobalConstant.AES_KEY, "UTF-8");
	}

	@Test
	public void loginCheckCodeIsRecoveredByTheServer() throws Exception {
		// as SignInBaseActivity.enCheckCode sends pwd
		String pwd = URLEncoder.encode(AES.encrypt("482913", key()), "UTF-8");
		// as the server reads the query parameter
		String received = URLDecoder.decode(pwd, "UTF-8");
		// URL encoding then decoding gives back the exact cipher text, which decrypts to the code.
		assertEquals("482913", AES.decrypt(received, key()));
	}

	@Test
	public void securityHeaderDecryptsToPathQueryAndAccount() throws Exception {
		// An anonymous AbsRequest with no task and no headers, built only to call getSecurity.
		AbsRequest request = new AbsRequest(RuntimeEnvironment.getApplication(), null,
				"http://127.0.0.1:8080/rbt/login.do") {
			@Override
			protected ITask createTask() {
				return null;
			}

			@Override
			protected void createHeadMsg() {
			}
		};
		request.setAccountName("966501234567");
		// getSecurity takes a time string and returns URL-encoded cipher text.
		String header = URLDecoder.decode(request.getSecurity("20240131120000"), "UTF-8");
		// The plain text joins the URL path, the query (null when the URL has none), fixed text,
		// the given time and the account name. The key first goes through Utils.get16String.
		assertEquals("/rbt/login.do?nullHuawei_RBTrbtclient20240131120000966501234567",
				AES.decrypt(header, Utils.get16String(key())));
	}

	@Test
	public void phoneNumberIsStoredEncryptedAndReadBack() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.setPhoneNumber(app, "966501234567");
		String stored = PreferenceManager.getDefaultSharedPreferences(app).getString("rbt_login_phone_number", null);
		// The value under rbt_login_phone_number differs from the number itself, so the number is
		// not stored as plain text.
		assertNotEquals("966501234567", stored);
		assertEquals("966501234567", SharedPreferencesUtil.getPhoneNumber(app));
	}

	@Test
	public void otherKeyDoesNotDecrypt() throws Exception {
		String stored = AES.encrypt("966501234567", "0123456789abcdef");
		// The byte-array overload with the app key returns null for text made with another key.
		assertNull(AES.decrypt(stored, GlobalConstant.AES_KEY));
	}
}
