/*
 * Prepares the current login info for a repeat login. Unless its loginType is -99, loginType is
 * set to 2, and the token is reloaded from the cur_login_token preference. If reading fails, or
 * the info is null or marked -99, it posts 100014 with the internal-error text. Otherwise it calls
 * login3 with the info and the fragment handler.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.util.PreferenceUtils;

//重新登录  任务类
final class ReLoginTask implements Runnable {
	ReLoginTask(BaseFragment p) {
		fragment = p;
	}

	@Override
	public final void run() {
		LoginInfo info = null;
		try {
			info = fragment.getBaseApplication().getCurLoginInfo();
			if (info.loginType != -99) info.loginType = 2;
			info.token = PreferenceUtils.getValue(fragment.getBaseApplication(), "common_preferences", "cur_login_token", null);
		} catch (Throwable t) {
			Log.w("BaseFragment|reLogin", "get current login user info failed",
					t);
			fragment.handler.obtainMessage(100014, fragment.getStringRes(R.string.excp_inner_erro)).sendToTarget();
			return;
		}
		if (info == null || info.loginType == -99) {
			Log.w("BaseFragment|reLogin",
					"get invailid login user info from config file");
			fragment.handler.obtainMessage(100014, fragment.getStringRes(R.string.excp_inner_erro)).sendToTarget();
			return;
		}
		fragment.login3(info, fragment.handler);
	}
	final BaseFragment fragment;
}
