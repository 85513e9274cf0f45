/*
 * Decides, for a given context, whether a login is needed and which kind to start. Nothing happens
 * when a session id already exists. When no phone number is stored and the network is not 3G WAP,
 * the explicit sign-in flow runs via LoginNewManager; otherwise an ImplicitLogin request is sent.
 * The stored phone number and the WAP check are read again on every call.
 */
package com.norrifen.ranan.ui.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;

public class LoginHandleManager {
	private static final String TAG = "LoginHandleManager";

	private Context context;

	public LoginHandleManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns false without doing anything when a session id exists; otherwise starts a login and
	 * returns true, so true means a login was started, not that the user is signed in.
	 */
	public boolean isLogin(Activity activity, int code, LoginCallBack callback) {
		String phoneString = SharedPreferencesUtil.getPhoneNumber(context);
		if (RBTApplication.getInstance().getUserCookies().getSessionId() != null) {
			return false;
		}
		login(activity, code, callback, phoneString);
		return true;
	}

	private void login(Activity activity, final int code,
			LoginCallBack callback, String phoneString) {
		Log.v("LoginHandlerManager", "code:" + code);
		// Only the implicit route receives callback; the explicit route passes just code to
		// LoginNewManager, which forwards it as the requestCode extra to the sign-in screen.
		if (StringUtils.isBlankWithoutTrim(phoneString)
				&& !Utils.is3Gwap(context)) {
			LoginNewManager.getintence().login(activity, code);
		} else {
			LogX.getInstance().info(TAG, "ImplicitLogin start");
			new ImplicitLogin(callback, context, activity).sendLoginRequest();
		}
	}

	/**
	 * Same session and phone checks as isLogin, but it never opens the sign-in screen: it tries an
	 * implicit login only when that is possible, and otherwise returns quietly.
	 */
	public void loginImplicitIfMeetCondition(Activity activity,
			LoginCallBack callback) {
		String phoneString = SharedPreferencesUtil.getPhoneNumber(context);
		if (RBTApplication.getInstance().getUserCookies().getSessionId() != null) {
			return;
		}
		if (StringUtils.isBlankWithoutTrim(phoneString)
				&& !Utils.is3Gwap(context)) {
			// no phone number and not on 3G WAP: implicit login is not possible
		} else {
			LogX.getInstance().info(TAG, "ImplicitLogin start");
			new ImplicitLogin(callback, context, activity).sendLoginRequest();
		}
	}

}
