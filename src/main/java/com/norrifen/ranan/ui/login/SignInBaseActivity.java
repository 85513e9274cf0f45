/*
 * Runs the login flow that its screens share: it sends SMS check-code requests, sends login
 * requests, and handles both replies. login() stores userInfo, encrypts the code with AES,
 * URL-encodes it, and sendLoginRequest posts it so that LoginHandler receives the reply. On
 * success LoginHandler fills the application's user cookies, saves the number, sets
 * LoginNewManager to state 2, sends message 2 to each registered handler, runs and clears the
 * callback, cancels the shared countdown, then either finishes or navigates. getLoginPassword
 * sends the code request to CheckHandler, and its success calls the changeCursorFocus hook that
 * subclasses override. login must have set userInfo before a login reply arrives, because
 * initUserInfo and handleSuccess read it.
 */
package com.norrifen.ranan.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.util.AES;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GetCheckCodeRequest;
import com.norrifen.ranan.logic.request.LoginRequest;
import com.norrifen.ranan.model.LoginResp;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.widget.Base64;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SignInBaseActivity extends BaseActivity {
	
	private static final String TAG = "SignInBaseActivity";
	
	/**
	 * Interface error code that handleInterfaceErrorCode swallows without any toast.
	 */
	private static final int NOTOK = 425;
	
	protected Intent intent = null;
	
	public final static int LOGIN_RESULT_CODE_INDEX = 1001;
	protected Context mContext;
	protected Handler loginHandler;
	private Handler checkHandler;
	/**
	 * Index 0 is the phone number and index 1 the plain check code; set by login and read again
	 * when the reply arrives.
	 */
	protected String[] userInfo;
	
	/**
	 * Chooses what handleSuccess does after login: true finishes this screen, false jumps to
	 * RBTContentIndex.
	 */
	public boolean isDialogLogin = false;
	
	public boolean isDialogForget = false;
	
	/**
	 * Activity passed to login; it is finished when the reply carries rbt status -1000.
	 */
	private Activity mCurrentActivity;
	protected LoadingDialog loadingDialog;
	private RBTDialog successDialog;
	
	//管理登录的登录状态
	protected LoginNewManager loginManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Handlers exist before setContentView and initViews, so any request a subclass fires
		// while setting up has somewhere to deliver its reply.
		loginHandler = new LoginHandler(SignInBaseActivity.this);
		checkHandler = new CheckHandler(SignInBaseActivity.this);
		mContext = getApplicationContext();
		
		setContentView(getActivityLayout());
		
		// Shared singleton whose state this class sets to 2 on login success and 0 on error;
		// subclasses set 1 before sending.
		loginManager = LoginNewManager.getintence();//实例化
		
		// initViews runs before bindListener because subclasses attach listeners to the views that
		// initViews looks up.
		initViews();
		bindListener();
			
	}
	
	@Override
	public int getActivityLayout() {
		
		return R.layout.activity_login;
	}
	
	@Override
	public void initViews() {
		
	}

	
	/*
	初始化登录后获取的登录返回信息
	*/
	private void initUserInfo(LoginResp regResp) {
		// Reads userInfo[0], so this relies on login having stored the array for this same
		// request.
		RBTApplication.getInstance().getUserCookies()
				.setAccountName(userInfo[0]);
		RBTApplication.getInstance().getUserCookies()
				.setLiveInterval(regResp.getKeeplive());

		RBTApplication.getInstance().getUserCookies()
				.setRbtStatus(regResp.getRbtstatus());
		String phoneNum = userInfo[0];
		// The number's bytes are Base64-encoded and passed to setSessionId together with the raw
		// number and the session id.
		String encodePhoneNum = Base64.encodeBytes(phoneNum.getBytes());
		Logger.d(TAG, "phoneNum = " + phoneNum + " ,encodePhoneNum = "
				+ encodePhoneNum);
		RBTApplication
				.getInstance()
				.getUserCookies()
				.setSessionId(getApplication(), phoneNum, encodePhoneNum,
						regResp.getSessionid());
		RBTApplication.getInstance().getUserCookies().setScenerbtStatus(regResp.getScenerbtstatus());
		RBTApplication.getInstance().getUserCookies().setPrayerrbtstatus(regResp.getPrayerrbtstatus());
	}
	
	/**
	 * Display the please-wait toast
	 * 
	 */
	public void showWaitingDialog() {
		ToastUtils.showCustomeToast(this, getString(R.string.rbt_processwait),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Display the signing dialog
	 * 
	 */
	public void showLoginingDialog()
	{
		 // A new dialog is only built when none is showing, so repeated taps don't stack several
		 // loading dialogs.
		 if (loadingDialog == null || !loadingDialog.isShowing())
		{
			
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
		}
	}
	
	/**
	 * Close dialog
	 * 
	 */
	public void closeLoginingDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissed before super so the dialog window is not left attached to a destroyed
		// activity.
		closeLoginingDialog();
		super.onDestroy();
	}
	
	protected void jumpToSignIn() {
		jumpToPage(SigninNewActivity.class, null, true);
	}
	
	/**
	 * type and pwdtype are both sent as 2, pwd carries the encrypted URL-encoded code, and the
	 * reply goes to loginHandler.
	 */
	public void sendLoginRequest(String userID, String checkCode) {
		RequestParams params = new RequestParams();
		Integer type = 2;
		Integer pwdtype = 2;
		
		params.addRequestParam("type", type);
		params.addRequestParam("pwdtype", pwdtype);
		params.addRequestParam("pwd", checkCode);
		params.addRequestParam("lang", mLanguageSetter.getLanguage());

		LoginRequest request = new LoginRequest(mContext, loginHandler, params);
		request.sendHttpRequest();
	}
	
	public void login(String[] userInfo, Activity mycontext) {
		this.mCurrentActivity = mycontext;
		
		Log.d(TAG,"login begin");
		
		// A null userInfo sends nothing; any exception inside is only logged, so no request goes
		// out in that case.
		if (userInfo != null) {
			try {
				this.userInfo = userInfo;
				// The key bytes are decoded as UTF-8 into the string key that enCheckCode uses.
				String checkCode = enCheckCode(new String(
						GlobalConstant.AES_KEY, "UTF-8"));
					
				// The number is stored before sending; handleError resets it to an empty string if
				// login fails.
				SharedPreferencesUtil.setPhoneNumber(mContext, this.userInfo[0]);
					sendLoginRequest(this.userInfo[0], checkCode);
					LogX.getInstance().info(TAG, "DialogSignin send request");

			} 
			catch (Exception e) {
			Log.d(TAG,"Exception  e"+e.toString());
			}
		}
	}
	

	/**
	 * AES-encrypts userInfo[1] with the given key and URL-encodes the result for the request; any
	 * exception leaves the empty string as the result.
	 */
	private String enCheckCode(String keyString) {
		String checkCode = "";
		try {
			checkCode = URLEncoder.encode(AES.encrypt(userInfo[1], keyString), "UTF-8");
			
		} catch (Exception e) {
			Log.d(TAG,"Exception  e"+e.toString());
		}
		return checkCode;
	}
	
	/**
	 * Sends uid plus the configured check-code type; the please-wait toast appears as soon as the
	 * request is sent, without waiting for the reply.
	 */
	public void getLoginPassword(String userID) {
		LogX.getInstance().debug(TAG, "reset password");
		RequestParams httpParams = new RequestParams();
		httpParams.addRequestParam("uid", userID);
		httpParams.addRequestParam("type", RBTApplication.getInstance().getGlobalVar()
				.getLoginCheckCodeType());
		GetCheckCodeRequest request = new GetCheckCodeRequest(mContext, checkHandler, httpParams);
		request.sendHttpRequest();
		
		showWaitingDialog();
	}
	
	private class LoginHandler extends
			CommonResponseHandler<SignInBaseActivity> {

		public LoginHandler(SignInBaseActivity pageReference) {
			super(pageReference);
		}

		@Override
		public void handleMessage(Message msg) {			
			// super runs first, so closing the dialog and clearing the callback below happen after
			// the base handler has taken the message.
			super.handleMessage(msg);
			
			closeLoginingDialog();
			
			//设置登录后的回调函数为空
			LoginNewManager.getintence().setCallback(null);
			
			// Only a message with what 0 goes on to the rbt status check below.
			if (msg.what != 0) {
				return;
			}
			if (msg.obj instanceof LoginResp) {
				LoginResp resp = (LoginResp) msg.obj;
				if (resp != null) {
					// Status -1000 finishes the activity passed to login and opens
					// SubscriberNewActivity; the failure toast shows whether or not that activity
					// was set.
					if (resp.getRbtstatus() == -1000) {
						if (mCurrentActivity != null) {
							mCurrentActivity.finish();
							Intent subscribeIntent = new Intent(SignInBaseActivity.this,
									SubscriberNewActivity.class);
							startActivity(subscribeIntent);
						}
						SignInBaseActivity.this.showToast(R.string.login_fail_toast);
					}
				}
			}
		}

		

		@Override
		protected void handleSuccess(Object obj) {
			LoginResp response = (LoginResp) obj;
			initUserInfo(response);
			SharedPreferencesUtil.setPhoneNumber(mContext, userInfo[0]);
			SharedPreferencesUtil.saveTOSharedString(mContext, "lastPhoneNumber", userInfo[0]);
			// State 2 marks the user as logged in; each registered handler then receives message
			// 2.
			loginManager.setCurrentstate(2);
			ArrayList<Handler> handlerlist = loginManager.getHandlerList();
			
			if(handlerlist==null||handlerlist.isEmpty()){
				 
			}else {
				for (Handler h : handlerlist) {  
                	 h.sendEmptyMessage(2);
                } 
			}
			
			//回调登录界面的CALLBACK
			if(loginManager.getCallback()!=null) {
				// The callback runs once and is then cleared, so a later login does not run it
				// again.
				loginManager.getCallback().callBack();
				//使用完callback后将其置空
				loginManager.setCallback(null);
			}
			
			Log.i("xx", "loginManager.getHandler().sendEmptyMessage(LoginNewManager.LOGINED);");
			
			// Stops the shared countdown, which would otherwise keep posting ticks after login.
			GetCheckCodeTimer.getintence().mGetCheckCodeTimer.cancel();
			
			SlidingActivity.getInstance().updateMenus();

			// Exactly one branch runs: a non-dialog login navigates to the content index, and a
			// dialog login closes this screen.
			if(!isDialogLogin) {
				jumpToPage(RBTContentIndex.class, null, true);
			}	
			
			if(isDialogLogin) {
				finish();
			}
		}

		@Override
		protected boolean handleError(int errCode) {
			//将存储的号码置为空
			SharedPreferencesUtil.setPhoneNumber(mContext, "");
				
			ArrayList<Handler> handlerlist = loginManager.getHandlerList();
			if(handlerlist==null||handlerlist.isEmpty()){
			}else {
				for (Handler h : handlerlist) {  
					h.sendEmptyMessage(0);
            	} 
			}
			
	        if(loginManager.getCallback()!=null) {
	        	//使用完callback后将其置空
	        	loginManager.setCallback(null);
	        }
			
			
			loginManager.setCurrentstate(0);
			return true;
		}

		@Override
		protected void handleInterfaceErrorCode(int errCode) {
			// Maps interface codes to toasts, for example 301003 gives the user id or password
			// error, 200010 says the user does not exist, 425 stays silent and any other code
			// shows sign_in_failed.
			switch (errCode) {
			case NOTOK:
				break;
			case 301003:
				SignInBaseActivity.this.showToast(R.string.login_toast_userid_password_error);
				break;
			case 200010:
				SignInBaseActivity.this.showToast(R.string.user_not_exist);
				break;
			default:
				SignInBaseActivity.this.showToast(R.string.sign_in_failed);
				break;
			}
		}

		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			return false;
		}

	}

	
	private class CheckHandler extends CommonResponseHandler<SignInBaseActivity> {

		public CheckHandler (SignInBaseActivity pageReference) {
			super(pageReference);
		}

		@Override
		public void handleMessage(Message msg) {
			// Unlike LoginHandler, the dialog is closed before super handles the message.
			closeLoginingDialog();
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object obj) {
			Log.d(TAG,"handleSuccess====================================");
			closeLoginingDialog();
			// Subclass hook that lets the screen move to the code input once the SMS has been
			// requested.
			changeCursorFocus();
			SignInBaseActivity.this.showToast(R.string.signin_obtain_sms);
		}

		@Override
		protected boolean handleError(int errCode) {
			// Listed codes show a toast and return false; any other code returns true without a
			// toast, for example 301028 shows the send-too-much toast and returns false.
			switch (errCode) {
			case 200001:
			case 200002:
			case 301001:
				SignInBaseActivity.this.showToast(R.string.get_verifycode_fail);
				break;
			case 301004:
				SignInBaseActivity.this.showToast(R.string.forget_password_toast_verifycode_send_failed);
				break;
			case 301028:
				SignInBaseActivity.this.showToast(R.string.forget_password_toast_send_toomuch);
				break;
			case 301529:
				SignInBaseActivity.this.showToast(R.string.forget_password_number_un_support);
				break;
			default:
				return true;
			}
			return false;
		}
	}
	
	
	/**
	 * Empty here; SigninNewActivity overrides it to switch to the code panel.
	 */
	protected void changeCursorFocus() {
		
	}
	
	@Override
	public void bindListener() {
		
	}

	public Dialog getSuccessDialog() {
		return successDialog;
	}

	public void setSuccessDialog(RBTDialog successDialog) {
		this.successDialog = successDialog;
	}
	
}
