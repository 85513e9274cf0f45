/*
 * Two-step SMS sign-in screen: one panel takes the phone number and requests a check code, and the
 * second takes the code and logs in. Before each request the number becomes "966" followed by its
 * last nine characters, and is then passed to the base class getLoginPassword or login. The shared
 * GetCheckCodeTimer posts message 17 on each tick and 18 at the end to timerhandler, which updates
 * the countdown text and the obtain button. isFirstpage records which panel is showing: back on
 * the first panel cancels the whole login, and back on the second returns to number entry.
 */
package com.norrifen.ranan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.widget.ToastUtils;

public class SigninNewActivity extends SignInBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SigninNewActivity";


	private EditText mNumberEdit;
	private EditText passEdit;
	private Button getCheckCode;
	/**
	 * Process-wide singleton; the base class cancels it on login success and this screen cancels
	 * it when the user backs out.
	 */
	private GetCheckCodeTimer mTimer;
	private TextView loginBtn;
	private TextView tryAgainLink;
	private ImageView numberDelBtn;
	private ImageView checkCodeDelBtn;
	private TextView mCountTimeTxt;
	private View mLoginArea, mGetCodeArea, mObtainAgainArea;
	private TextView mSignNoTxt;
	private TextView mLoginTipTxt;
	/**
	 * Re-read from the number field on every click and then replaced by the normalized number that
	 * showLoginView displays.
	 */
	private String userID;
	/**
	 * Receives the timer's messages on the thread that created this activity; onDestroy detaches
	 * it from the timer and purges its queue.
	 */
	private Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// countdown tick
			case 17:
				refreshTimer();
				break;
			// countdown finished
			case 18:
				timerFinished();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set only by showObtainView and showLoginView; initViews calls showObtainView, so it holds a
	 * value before any back press.
	 */
	private Boolean isFirstpage;
	
	/**
	 * Values of the "requestCode" extra that choose the tip text in initViews; any other value
	 * leaves the tip as the layout defines it.
	 */
	public static final int LOGIN_REQUEST_CALLBACK_PRESENT_CODE = 1;
	public static final int LOGIN_REQUEST_CALLBACK_PURCHASE_CODE = 2;
	public static final int LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE = 3;
	
	@Override
	public void onBackPressed()
	{
		// On the first panel the login is abandoned entirely: the handler list is cleared and the
		// timer cancelled before finishing.
		if (isFirstpage) {
			super.onBackPressed();
			Logger.d("TAG", "isFirstpage =" + "  " + isFirstpage);
			//告知登录界面用户手动取消登录
			LoginNewManager.getintence().setCancel(true);
			//手动点击返回键时，清空所有handler，后续登录成功不再提示了
			LoginNewManager.getintence().getHandlerList().clear();
			
			hideKeyboard();
			// 结束倒计时
			mTimer.mGetCheckCodeTimer.cancel();
			finish();
		} else {
			Logger.d("TAG", "else isFirstpage =" + "  " + isFirstpage);
			// 返回获取验证码界面
			showObtainView();
			passEdit.setText("");
		}
	}
	
	@Override
	protected void onDestroy() {
		// The shared timer outlives this screen; give it a handler that holds no views.
		mTimer.setRefreshHandler(new Handler());
		// Drops any pending 17 or 18 messages so no tick touches views after destroy.
		timerhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Refresh verify code timer
	 */
	private void refreshTimer() {
		mCountTimeTxt.setVisibility(View.VISIBLE);
		mObtainAgainArea.setVisibility(View.GONE);
		// Pads to two digits, e.g. 7 becomes "07", so the two-character span below covers the
		// whole number.
		String strTime = String.valueOf(mTimer.getCurrentTime());
		if (strTime.length() == 1) {
			strTime = "0" + strTime;
		}
		
		String strTotal = String.format(getResources()
				.getString(isLanguageArabic()?R.string.subscribe_to_inputcode_txt_:R.string.subscribe_to_inputcode_txt), strTime);
		// The colour span starts at the first occurrence of the digits and is two characters long,
		// matching the padded value.
		int index = strTotal.indexOf(strTime);
		SpannableStringBuilder builder = new SpannableStringBuilder(strTotal);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.rbt_signin_seconds_color));
		builder.setSpan(colorSpan, index, index + 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCountTimeTxt.setText(builder);
		// The button shows the seconds and stays unclickable until timerFinished restores it.
		getCheckCode.setText(strTime);
		getCheckCode.setClickable(false);
	}
	
	/**
	 * current verify code timer finished
	 */
	private void timerFinished() {
		Log.i(TAG, "timerFinished");
		mCountTimeTxt.setVisibility(View.GONE);
		mObtainAgainArea.setVisibility(View.VISIBLE);
		getCheckCode.setClickable(true);
		getCheckCode.setText(isLanguageArabic()? R.string.subscribe_to_getcode_:
			R.string.subscribe_to_getcode);
	}
	
	/**
	 * Switch to the verify code input and focus it
	 */
	@Override
	public void changeCursorFocus() {
		// Called from CheckHandler's success: shows the code panel and moves focus to the code
		// field.
		super.changeCursorFocus();
		showLoginView();
		passEdit.requestFocus();
	}

	@Override
	public int getActivityLayout() {
		// initViews looks up the same view ids whichever layout is chosen.
		return	isLanguageArabic()?R.layout.activity_login_ar:R.layout.activity_login;
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
	    
		mLoginTipTxt = (TextView) findViewById(R.id.subscribe_terms_txt);
		
		//获取传过来的值，根据 requestCode给予提示用户
		int requestCode = intent.getIntExtra("requestCode", 0);
		if(requestCode == LOGIN_REQUEST_CALLBACK_PRESENT_CODE){
			mLoginTipTxt.setVisibility(View.VISIBLE);
			mLoginTipTxt
			.setText(isLanguageArabic()? R.string.myaccount_login_gift_info_:
				R.string.myaccount_login_gift_info);
		}else if(requestCode == LOGIN_REQUEST_CALLBACK_PURCHASE_CODE){
			mLoginTipTxt.setVisibility(View.VISIBLE);
			mLoginTipTxt
			.setText(isLanguageArabic()? R.string.myaccount_login_buy_info_:
				R.string.myaccount_login_buy_info);
		}else if(requestCode == LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE){
			mLoginTipTxt.setVisibility(View.VISIBLE);
			mLoginTipTxt
			.setText(isLanguageArabic()? R.string.myaccount_login_recommend_info_:
				R.string.myaccount_login_recommend_info);
		}
	
		
		refreshTitle();
		mGetCodeArea = (View) findViewById(R.id.rbt_get_checkcode_area);
		mLoginArea = (View) findViewById(R.id.rbt_input_checkcode_area);
		mObtainAgainArea = (View) findViewById(R.id.sign_getcode_again);

		mNumberEdit = (EditText) findViewById(R.id.sign_edit_mobile_number);
		numberDelBtn = (ImageView) findViewById(R.id.number_delete_icon);
		
		// Pre-fills the number saved under "lastPhoneNumber" by the last successful login.
		String phoneNumber = SharedPreferencesUtil.getStringValue(mContext, "lastPhoneNumber");
		if (!StringUtils.isBlank(phoneNumber)) {
			mNumberEdit.setText(phoneNumber);
			numberDelBtn.setVisibility(View.VISIBLE);
		}
		
		mNumberEdit.requestFocus();
		passEdit = (EditText) findViewById(R.id.sign_checkcode_input);
		getCheckCode = (Button) findViewById(R.id.sign_txt_obtain_msg);
		loginBtn = (Button) findViewById(R.id.sign_confirm_btn);
		mSignNoTxt = (TextView) findViewById(R.id.sign_mobile_number);
		tryAgainLink = (TextView) findViewById(R.id.sign_getcode_again_link);
		tryAgainLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mCountTimeTxt = (TextView) findViewById(R.id.sign_count_down_txt);
		checkCodeDelBtn = (ImageView) findViewById(R.id.checkcode_delete_icon);

		showObtainView();
		
		mTimer = GetCheckCodeTimer.getintence();
		// Re-pointing the singleton's handler lets a countdown started on an earlier screen keep
		// updating this one.
		mTimer.setRefreshHandler(timerhandler);
		

	
	}
	

	@Override
	public void bindListener() {
		Log.d(TAG, "bindListener begin");

		getCheckCode.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		tryAgainLink.setOnClickListener(this);
		numberDelBtn.setOnClickListener(this);
		checkCodeDelBtn.setOnClickListener(this);
		
		//自动弹出键盘
		new Handler().postDelayed(new Runnable() {
			public void run() {
				 InputMethodManager inputManager = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(mNumberEdit, InputMethodManager.SHOW_FORCED); 
			}
		}, 50);
		
		mNumberEdit.addTextChangedListener(new TextWatcher() { 
		   public void afterTextChanged(Editable s) { 
		        // The delete icon is visible exactly while the field has text; the code field
		        // below follows the same rule.
		        if (s.length() >= 1) {
		        	numberDelBtn.setVisibility(View.VISIBLE);
				} else {
					numberDelBtn.setVisibility(View.GONE);
				}
		    } 
		    public void beforeTextChanged(CharSequence s, int start, 
		                int count, int after) { 
		    } 
		    public void onTextChanged(CharSequence s, int start, 
		            int before, int count) { 
		    } 
		}); 
		passEdit.addTextChangedListener(new TextWatcher() { 
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1) {
					checkCodeDelBtn.setVisibility(View.VISIBLE);
				} else {
					checkCodeDelBtn.setVisibility(View.GONE);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, 
			        int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, 
			        int before, int count) {
			}
		}); 
		
		
		Log.d(TAG, "bindListener end");
	}


	/**
	 * 显示获取短信验证码界面
	 */
	private void showObtainView() {
		isFirstpage = true;
		mGetCodeArea.setVisibility(View.VISIBLE);
		mLoginArea.setVisibility(View.GONE);
	}

	/**
	 * 跳转至登录界面
	 */
	private void showLoginView() {
		isFirstpage = false;
		mGetCodeArea.setVisibility(View.GONE);
		mLoginArea.setVisibility(View.VISIBLE);
		mSignNoTxt.setText(userID);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read and trimmed on every click, whichever view was tapped.
		userID = mNumberEdit.getText().toString().trim();
		String userPass = passEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.number_delete_icon:
			mNumberEdit.setText("");
			break;
		case R.id.checkcode_delete_icon:
			passEdit.setText("");
			break;
		case R.id.sign_txt_obtain_msg:
			if (!TextUtils.isEmpty(userID)) {
				if (!ContactUtils.isPhoneNum(userID)) {
					ToastUtils.showCustomeToast(SigninNewActivity.this,
							getString(R.string.num_illegal),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Keeps the last nine characters and prefixes "966", e.g. "0512345678" gives
				// "966512345678".
				userID = "966" + (userID).substring((userID.length()-9));
				// The countdown starts and the button locks before the request is sent.
				mTimer.mGetCheckCodeTimer.start();
				getCheckCode.setClickable(false);
				// 发送验证码获取请求
				getLoginPassword(userID);
			} else {
				ToastUtils.showCustomeToast(SigninNewActivity.this,
						getString(R.string.login_uninput_number),
						Toast.LENGTH_SHORT).show();
				mNumberEdit.requestFocus();
			}
			break;
		case R.id.sign_getcode_again_link:// 再次获取验证码
			// The resend link reuses the number just read from the field and normalizes it the
			// same way before requesting a new code.
			mTimer.mGetCheckCodeTimer.start();
			getCheckCode.setClickable(false);
			passEdit.setText("");
			passEdit.requestFocus();
			//首号 + (后九位)
			userID = "966" + (userID).substring((userID.length()-9));
			getLoginPassword(userID);
			break;
			
		case R.id.sign_confirm_btn:
			pressOKToDo(userID,userPass);
			break;
		default:
			break;
		}
	}
	
	/**
	 * With both fields filled it validates and normalizes the number, sets state 1, hides the
	 * keyboards, shows the dialog and calls login; otherwise it focuses the first empty field.
	 */
	private void pressOKToDo(String userId, String userPasswd) {

		
		if (!TextUtils.isEmpty(userPasswd) && !TextUtils.isEmpty(userId)) {
			if (!ContactUtils.isPhoneNum(userId)) {
				ToastUtils.showCustomeToast(SigninNewActivity.this,
						getString(R.string.num_illegal),
						Toast.LENGTH_SHORT).show();
				return;
			}
			userId = "966" + (userId).substring((userId.length()-9));
			
			loginManager.setCurrentstate(1);
			hideSoftInputFromWindow(mNumberEdit);
			hideSoftInputFromWindow(passEdit);
			showLoginingDialog();
			String[] user = { userId, userPasswd};
			// Set to true so that LoginHandler finishes this screen after success instead of
			// jumping elsewhere.
			isDialogLogin = true;
			login(user,this);
			
		} else if (TextUtils.isEmpty(userId)) {
			mNumberEdit.requestFocus();
		} else if (TextUtils.isEmpty(userPasswd)) {
			
			passEdit.requestFocus();
			
		}

	
		// The toast appears whenever either field is empty, independent of which field got focus
		// above.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userPasswd)) {
			ToastUtils.showCustomeToast(
					SigninNewActivity.this,
					getString(R.string.login_uninput_number_or_smscode),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets the login title and the back button behaviour
	 */
	private void refreshTitle() {
		((TextView) (findViewById(R.id.title_txt_name))).setText(isLanguageArabic()? R.string.common_login_:R.string.common_login);

		// Same branches as onBackPressed, except that super.onBackPressed is not called.
		findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isFirstpage) {
							Logger.d("TAG", "isFirstpage =" + "  " + isFirstpage);
							LoginNewManager.getintence().setCancel(true);
							LoginNewManager.getintence().getHandlerList().clear();
							hideKeyboard();
							// 结束倒计时
							mTimer.mGetCheckCodeTimer.cancel();
							finish();
						} else {
							Logger.d("TAG", "else isFirstpage =" + "  " + isFirstpage);
							// 返回获取验证码界面
							showObtainView();
							passEdit.setText("");
						}
					}
				});

	}
	
	private void hideKeyboard() {
		InputMethodManager systemService = 
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through both fields' window tokens, whichever field had focus.
		systemService.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
		systemService.hideSoftInputFromWindow(mNumberEdit.getWindowToken(), 0);
	}

}
