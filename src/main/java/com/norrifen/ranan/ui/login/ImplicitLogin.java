/*
 * Logs in in the background with the stored phone number. sendLoginRequest marks LoginNewManager
 * state 1 and sends a LoginRequest whose reply reaches LoginHandler. On success it sets state 2,
 * tells every registered handler, stores keep-alive, statuses, session id and account in the user
 * cookies, runs the manager's pending callback and then this instance's callback, and refreshes
 * the SlidingActivity menus. On failure it sets state 0, tells the handlers, drops the pending
 * callback and opens SigninNewActivity only when a callback was given.
 */
package com.norrifen.ranan.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.LoginRequest;
import com.norrifen.ranan.model.LoginResp;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.widget.Base64;

import java.util.ArrayList;

public class ImplicitLogin {
	private static final String TAG = "ImplicitLogin";
	private LoginCallBack callBack;
	private Activity activity;
	private Context context;
	private Handler loginHandler;


	public ImplicitLogin(LoginCallBack callBack, Context context, Activity act) {
		this.callBack = callBack;
		this.activity = act;
		loginHandler = new LoginHandler(activity);
		this.context = context;
	}

	/**
	 * Keeps its own reference to the activity so the failure path can start the sign-in screen.
	 */
	private class LoginHandler extends CommonResponseHandler<Activity>{
		Activity act = null;
		public LoginHandler(Activity act) {
			super(act);
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		@Override
		protected void handleSuccess(Object obj) {
			// login state 2: logged in
			LoginNewManager.getintence().setCurrentstate(2);
			ArrayList<Handler> list = LoginNewManager.getintence().getHandlerList();
			if(list!= null && !list.isEmpty()){
				for (Handler handler : list) {
					// The message code equals the new login state, 2 here and 0 on failure.
					handler.sendEmptyMessage(2);
				}
			}
			// The success payload is cast to LoginResp.
			LoginResp loginResp = (LoginResp)obj;
			RBTApplication.getInstance().getUserCookies().setLiveInterval(loginResp.getKeeplive());
			RBTApplication.getInstance().getUserCookies().setRbtStatus(loginResp.getRbtstatus());
			
			RBTApplication.getInstance().getUserCookies().setScenerbtStatus(loginResp.getScenerbtstatus());

			String ph = SharedPreferencesUtil.getPhoneNumber(context);
			// The key is the Base64 form of the phone number's bytes and is passed along with the
			// phone number and session id.
			String key = Base64.encodeBytes(ph.getBytes());
			RBTApplication.getInstance().getUserCookies().setSessionId(ImplicitLogin.this.activity.getApplication(),ph, key, loginResp.getSessionid());
			RBTApplication.getInstance().getUserCookies().setAccountName(loginResp.getUid());
			RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(loginResp.getPrayerrbtstatus());
			// The manager's callback is one-shot: once the session is stored, it is invoked, then
			// cleared.
			if(LoginNewManager.getintence().getCallback() != null){
				LoginNewManager.getintence().getCallback().callBack();
				LoginNewManager.getintence().setCallback(null);
			}
			if (callBack != null) {
				callBack.callBack();
			}

			// Menus are refreshed last, after the session is stored and both callbacks have run.
			SlidingActivity.getInstance().updateMenus();
		}
		@Override
		protected boolean handleError(int error) {
			LogX.getInstance().info(TAG, "ImplicitLogin is failed, jump to Dialogin.====errorCode:"+error);
			// login state 0: not logged in
			LoginNewManager.getintence().setCurrentstate(0);
			ArrayList<Handler> list = LoginNewManager.getintence().getHandlerList();
			if(list!= null && !list.isEmpty()){
				for (Handler handler : list) {
					handler.sendEmptyMessage(0);
				}
			}
			LoginNewManager.getintence().setCallback(null);
			// Without a caller callback the failure stays silent and no sign-in screen opens.
			if (callBack == null)
			 return false;
			  
			Intent intent = new Intent();
			if(act!=null){
				intent.setClass(act, SigninNewActivity.class);
				act.startActivity(intent);
			}

			return false;
		}	
	}
	
	/**
	 * 发送登录请求
	 */
	public void sendLoginRequest() {
		RequestParams params = new RequestParams();
		// Login type 1 is sent as the only request parameter.
		params.addRequestParam("type", 0x1);

		LoginRequest request = new LoginRequest(context, loginHandler, params);
		// login state 1: logging in
		LoginNewManager.getintence().setCurrentstate(1);
		request.sendHttpRequest();
	}
}
