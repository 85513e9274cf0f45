/*
 * On each received broadcast, retries login in the background when the device has a network, an
 * activity is current, no user is logged in and a phone number is stored, then always requests the
 * landing picture.
 */
package com.norrifen.common.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.login.ImplicitLogin;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;

public class ConnectionChangeReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = GlobalVariable.currentActivity;
		String username = SharedPreferencesUtil.getPhoneNumber(context);	
		// All four conditions must hold; with no current activity or no saved number, only the
		// landing picture request runs.
		if(isOnline() && activity!=null && !LoginNewManager.getintence().isLogin() && 
				!StringUtils.isBlank(username)){

			new ImplicitLogin(null,context,activity).sendLoginRequest();
		}
		Logger.i("", "ConnectionChangeReceiver on receive.");
		InitialInfoManager.getInstance().getLandingPicture(context);
	}
	
	public static Boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) RBTApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting already counts as online; no active network returns
		// false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
