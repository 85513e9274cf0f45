/*
 * Drives a two-step subscription screen: the user enters a phone number, requests a verification
 * code, then enters that code to open an account. onClick checks the input and rewrites the number
 * as "966" plus its last nine characters. It then calls either resetPassword, which sends a
 * GetCheckCodeRequest answered by CheckHandler, or openAccount, which sends an OpenAccountRequest
 * answered by OpenHandler. A shared GetCheckCodeTimer drives the resend countdown through
 * timerhandler, and isFirstpage records which panel is showing so that back navigation either
 * leaves or steps back. An accepted or successful open stores the session, notifies the login
 * manager's listeners and finishes the activity.
 */
package com.norrifen.ranan.ui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.ContactUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GetCheckCodeRequest;
import com.norrifen.ranan.logic.request.OpenAccountRequest;
import com.norrifen.ranan.model.OpenAccountResp;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.widget.Base64;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;

/**
 * Besides the base activity hooks, this class is the single click listener for the two clear
 * icons, the get-code button, the resend link and the subscribe button, all dispatched by view id
 * in onClick.
 */
@SuppressLint("HandlerLeak")
public class SubscriberNewActivity extends SignInBaseActivity implements OnClickListener {
    /**
     * 订购的请求码
     */
    public static final int SIGNIN_REQUEST_CALLBACK = 101;
    
    /**
     * 日志标识
     */
    private static final String TAG = "SubscriberActivity";

    /**
     * Replaced by a new CheckHandler on every code request, so only the most recent request's
     * handler is held here.
     */
    private Handler checkHandler;

    /**
     * Replaced by a new OpenHandler on every account-open request, in the same way as
     * checkHandler.
     */
    private Handler openHandler;

    // 获取验证码倒计时
    private GetCheckCodeTimer mTimer;

    /**
     * Shows either the countdown seconds or the get-code label, and stays unclickable while the
     * countdown runs until timerFinished re-enables it.
     */
    private Button getCheckCode;

    private TextView tryAgainLink;

    /**
     * 手机号界面
     */
    private View mGetCodeArea;

    /**
     * 默认密码界面
     */
    private View mLoginArea;

    private EditText mNumberEdit, passEdit;

    // 注册按钮
    private TextView subscribeBtn;

    /**
     * True while the phone number panel is visible and false while the code panel is; only
     * showObtainView and showLoginView change it.
     */
    private Boolean isFirstpage;

    /**
     * Holds the trimmed number text from the latest click; the get-code and resend branches
     * overwrite it with the 966-prefixed form, while the subscribe branch leaves it raw.
     */
    private String userID;

    private ImageView numberDelBtn,checkCodeDelBtn;

    // 倒计时
    private TextView mCountTimeTxt;

    // 点击重新获取
    private View mObtainAgainArea;

    /**
     * 显示号码label
     */
    private TextView mSignNoTxt;

    @Override
    public void bindListener() {
        Log.d(TAG, "bindListener begin");
        getCheckCode.setOnClickListener(this);
        subscribeBtn.setOnClickListener(this);
        tryAgainLink.setOnClickListener(this);
        numberDelBtn.setOnClickListener(this);
        checkCodeDelBtn.setOnClickListener(this);
        // The keyboard is requested through a fresh Handler after a 50 ms delay rather than
        // immediately; the flag value 2 is InputMethodManager.SHOW_FORCED.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) SubscriberNewActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mNumberEdit, 2);
            }
        }, 50);
        // Shows the clear icon for the number field only while it holds at least one character;
        // the code field below repeats the same pattern with its own icon.
        mNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>=1){
					numberDelBtn.setVisibility(View.VISIBLE);
				}else{
					numberDelBtn.setVisibility(View.GONE);
				}
			}
		});

        passEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>=1){
                	checkCodeDelBtn.setVisibility(View.VISIBLE);
                }else{
                	checkCodeDelBtn.setVisibility(View.GONE);
                }
                
            }
        });
        
        Log.d(TAG, "bindListener end");
    }

    /*
     * 在onResume中恢复Adjust统计
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Adjust tracking resumes only when the initial info manager's submit flag is set and the
        // app token is not blank, whereas onPause pauses it every time.
        if (InitialInfoManager.getInstance().submitFlag())
        {
            String token = InitialInfoManager.getInstance().getAjustAppToken();
            if (!StringUtils.isBlank(token))
            {
                Adjust.onResume(getApplicationContext(), token);
            }
        }
    }

    /*
     * 在onPause中暂停Adjust统计
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 1001 for request code 101 opens the content index; every other result
        // goes straight to the base handling.
        if (requestCode == SIGNIN_REQUEST_CALLBACK && 1001 == resultCode)
        {
            // jump to content index page
            startActivity(new Intent(this, RBTContentIndex.class));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initViews() {
        Log.d(TAG, "initViews begin");
        refreshTitle();
        (findViewById(R.id.subscribe_terms_txt)).setVisibility(View.VISIBLE);
        mGetCodeArea = findViewById(R.id.rbt_get_checkcode_area);
        mLoginArea = findViewById(R.id.rbt_input_checkcode_area);
        mObtainAgainArea = findViewById(R.id.sign_getcode_again);
        
        mNumberEdit = (EditText) findViewById(R.id.sign_edit_mobile_number);
        // Pre-fills the number field with the value that commonSuccessHandle saved as
        // "lastPhoneNumber" after an earlier subscription, and shows the clear icon directly when
        // text is present.
        String phoneNum = SharedPreferencesUtil.getStringValue(mContext, "lastPhoneNumber");
        numberDelBtn = (ImageView) findViewById(R.id.number_delete_icon);
        if (!StringUtils.isBlank(phoneNum))
        {
            mNumberEdit.setText(phoneNum);
            numberDelBtn.setVisibility(View.VISIBLE);
        }

        mNumberEdit.requestFocus();
        passEdit = (EditText) findViewById(R.id.sign_checkcode_input);
        checkCodeDelBtn = (ImageView) findViewById(R.id.checkcode_delete_icon);

        getCheckCode = (Button) findViewById(R.id.sign_txt_obtain_msg);
        subscribeBtn = (Button) findViewById(R.id.sign_confirm_btn);
        subscribeBtn.setText(R.string.prayer_ranan_subscribe);
        mSignNoTxt = (TextView) findViewById(R.id.sign_mobile_number);
        tryAgainLink = (TextView) findViewById(R.id.sign_getcode_again_link);
        tryAgainLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCountTimeTxt = (TextView) findViewById(R.id.sign_count_down_txt);
        // Starts on the phone number panel, which also sets isFirstpage to true.
        showObtainView();
        // The countdown timer is a shared instance, and pointing its refresh handler at
        // timerhandler routes its tick (17) and finish (18) messages to this activity.
        mTimer = GetCheckCodeTimer.getintence();
        mTimer.setRefreshHandler(timerhandler);
    }

    @Override
    public void onClick(View view) {
    	// Both fields are read and trimmed on every click, whatever view was clicked, so userID is
    	// refreshed before each branch runs.
    	userID = mNumberEdit.getText().toString().trim();
        String passCode = passEdit.getText().toString().trim();
        // 获取控件对应的方法
        switch (view.getId()) {
        case R.id.number_delete_icon:
		    mNumberEdit.setText("");
		    break;
        case R.id.checkcode_delete_icon:
        	passEdit.setText("");
        	break;
        case R.id.sign_confirm_btn:
            signBtnOk(userID, passCode);
            break;
        case R.id.sign_getcode_again_link:
            // The resend link restarts the countdown, locks the button, clears the old code and
            // moves focus to the code field before requesting a new code.
            mTimer.mGetCheckCodeTimer.start();
            getCheckCode.setClickable(false);
            
            passEdit.setText("");
            passEdit.requestFocus();
            
            	// Keeps only the last nine characters and prefixes 966; for example, "0501234567"
            	// becomes "966501234567".
            	userID = "966" + userID.substring(userID.length()-9);
                resetPassword(userID);
            break;

        case R.id.sign_txt_obtain_msg:
            // 获取对应的验证码
            if (!TextUtils.isEmpty(userID)) {
                // A number that fails ContactUtils.isPhoneNum shows an error toast and returns
                // before the timer or the button are touched.
                if (!ContactUtils.isPhoneNum(userID)) {
                	ToastUtils.showCustomeToast(this,
                            getString(R.string.num_illegal), Toast.LENGTH_SHORT)
                            .show();
                	return;
				}
                userID = "966" + userID.substring(userID.length()-9);
                
                    // The countdown starts and the button is locked before the request is sent, so
                    // the lock already holds while the request is in flight.
                    mTimer.mGetCheckCodeTimer.start();
                    getCheckCode.setClickable(false);
                    resetPassword(userID);

            }else{
            	// Empty input only shows a toast and moves focus back to the number field.
            	ToastUtils.showCustomeToast(this,
            			getString(R.string.login_uninput_number),
            			Toast.LENGTH_SHORT).show();
            	mNumberEdit.requestFocus();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 处理标题
     */
    private void refreshTitle() {
        ((TextView) findViewById(R.id.title_txt_name))
                .setText(isLanguageArabic() ? R.string.login_lable_sign_
                        : R.string.login_lable_sign);

        // The title back icon matches onBackPressed: from the number panel it hides the keyboard,
        // cancels the countdown and closes; from the code panel it returns to the number panel and
        // clears the code.
        findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        // 返回事件监听
                        if (isFirstpage) {
                            hideKeyboard();
                            mTimer.mGetCheckCodeTimer.cancel();
                            finish();
                        } else {
                            showObtainView();
                            passEdit.setText("");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // On the code panel, back steps to the number panel and clears the entered code instead of
        // closing the activity.
        if (isFirstpage) {
            super.onBackPressed();
            hideKeyboard();
            mTimer.mGetCheckCodeTimer.cancel();
            finish();
        } else {
            showObtainView();
            passEdit.setText("");
        }
    }

    /**
     * 显示获取验证码界面
     */
    private void showObtainView() {
        isFirstpage = true;
        mGetCodeArea.setVisibility(View.VISIBLE);
        mLoginArea.setVisibility(View.GONE);
    }

    /**
     * 登录界面显示
     */
    private void showLoginView() {
        isFirstpage = false;
        mGetCodeArea.setVisibility(View.GONE);
        mLoginArea.setVisibility(View.VISIBLE);
        // Shows userID, which after a code request holds the 966-prefixed number set in onClick.
        mSignNoTxt.setText(userID);
        passEdit.requestFocus();

    }

    /**
     * 实现登录列事件，
     * 
     */
    private void signBtnOk(String phoneNum, String checkCode) {
        // Both fields must be filled and the number must be valid before the request is sent;
        // otherwise focus moves to the first empty field.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(checkCode)) {

            if (!ContactUtils.isPhoneNum(phoneNum)) {
            	ToastUtils.showCustomeToast(this,
                        getString(R.string.login_uninput_number),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The request uses the normalized number, while the userID field keeps the raw text
            // until commonSuccessHandle applies the same rule again.
            phoneNum = "966" + phoneNum.substring(phoneNum.length()-9);
            // 将键盘隐藏
            hideSoftInputFromWindow(mNumberEdit);
            hideSoftInputFromWindow(passEdit);
            // 显示等待对话框
            showLoginingDialog();
            openAccount(phoneNum, checkCode);

        } else if (TextUtils.isEmpty(phoneNum)) {
            mNumberEdit.requestFocus();
        } else if (TextUtils.isEmpty(checkCode)) {
            passEdit.requestFocus();
        }
        // Repeats the emptiness test so this toast appears whichever field was empty; a non-empty
        // but invalid number has already returned with its own toast.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(checkCode)) {
            ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                    getString(R.string.login_uninput_number_or_smscode),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 刷新倒计时
     */
    private void refreshTimer() {
        mCountTimeTxt.setVisibility(View.VISIBLE);
        mObtainAgainArea.setVisibility(View.GONE);
        // Single-digit seconds are padded to two characters, so 7 becomes "07", which matches the
        // two-character colour span below.
        String num = String.valueOf(mTimer.getCurrentTime());
        if (num.length() == 1) {
            num = "0" + num;
        }

        String text = String.format(
                getResources().getString(
                        isLanguageArabic() ? R.string.subscribe_to_inputcode_txt_
                                : R.string.subscribe_to_inputcode_txt), num);
        // Colours the two characters that start at the first occurrence of the seconds text in the
        // formatted message.
        int position = text.indexOf(num);
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.rbt_signin_seconds_color)), position,
                position + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mCountTimeTxt.setText(style);

        getCheckCode.setText(num);
        // Every tick disables the button again, which keeps it locked for the whole countdown.
        getCheckCode.setClickable(false);
    }

    /**
     * 倒计时完成，显示
     */
    private void timerFinished() {
        Log.i(TAG, "timerFinished");
        mCountTimeTxt.setVisibility(View.GONE);
        mObtainAgainArea.setVisibility(View.VISIBLE);
        // When the countdown ends, the button is unlocked and its label is restored in the current
        // language, and the resend link replaces the countdown text.
        getCheckCode.setClickable(true);

        int getCheckBtnStr = isLanguageArabic() ? R.string.subscribe_to_getcode_
                : R.string.subscribe_to_getcode;

        getCheckCode.setText(getCheckBtnStr);
    }

    /**
     * Receives the countdown messages from the shared timer and runs the matching screen update on
     * this handler's thread.
     */
    private Handler timerhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 17: 刷新倒计时, 18: 倒计时结束
            switch (msg.what) {
            case 17:
                refreshTimer();
                break;
            case 18:
                timerFinished();
                break;
            default:
                break;
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog that is still showing before the activity is destroyed.
        closeLoginingDialog();
        super.onDestroy();
    }

    /**
     * Handles the reply to a code request: success switches to the code panel, and an error closes
     * the dialog and shows a message chosen by its error code.
     */
    private class CheckHandler extends CommonResponseHandler<Context> {
        // 构造函数
        public CheckHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Every branch returns false. Code 100002 shows nothing and 301008 opens a dialog;
            // every other code shows a toast, and 200001, 200002, 301001 and unlisted codes share
            // the generic failure text.
            closeLoginingDialog();
            switch (errorCode) {
            case 100002:
                break;
            case 200001:
            case 200002:
            case 301001:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.get_verifycode_fail),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301004:
                ToastUtils
                        .showCustomeToast(
                                SubscriberNewActivity.this,
                                getString(R.string.forget_password_toast_verifycode_send_failed),
                                Toast.LENGTH_SHORT).show();
                return false;
            case 301028:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.forget_password_toast_send_toomuch),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 301529:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.forget_password_number_un_support),
                        Toast.LENGTH_SHORT).show();
                return false;
            case 301008:
                showErrorDialog(R.string.notice, R.string.duplicate_to_subscribe);
                return false;
            default:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.get_verifycode_fail),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            return false;
        }

        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before the base class dispatches the message, so it goes away
            // for any reply, success or error.
            closeLoginingDialog();
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object body) {
            closeLoginingDialog();
            changeCursorFocus();
            // Switching panels also moves focus to the code field, and the toast tells the user
            // the SMS was sent.
            showLoginView();

            ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                    R.string.signin_obtain_sms, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the normalized number as "uid", the entered SMS code as "checkcode", and always "1"
     * for "autologin".
     */
    private void openAccount(String phoneNumber, String pwd) {
        RequestParams params = new RequestParams();
        params.addRequestParam("uid", phoneNumber);
        params.addRequestParam("checkcode", pwd);
        params.addRequestParam("autologin", "1");
        openHandler = new OpenHandler(this);
        OpenAccountRequest request = new OpenAccountRequest(mContext,
                openHandler, params);
        request.sendHttpRequest();
    }

    private class OpenHandler extends CommonResponseHandler<Context> {

        public OpenHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            closeLoginingDialog();
            super.handleMessage(msg);
        }

        @Override
        protected void handleSuccess(Object body) {
            ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                    getString(R.string.sing_in_success), Toast.LENGTH_SHORT)
                    .show();
            commonSuccessHandle(body);
        }

        @Override
        protected boolean handleOpenAccountAccepted(int errorCode, Object body) {
            // Result code 1 with a non-null body counts as an accepted open: it shows its own
            // toast, then follows the same path as success and returns true. Any other case
            // returns false.
            if (errorCode == 1 && body != null) {
                Logger.i(TAG, "Handle open account accepted : " + body);
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.common_server_error_request_success_accepted),
                        Toast.LENGTH_SHORT).show();
                commonSuccessHandle(body);
                return true;
            }

            return false;
        }

        private void commonSuccessHandle(Object body) {
            RBTApplication.sendAdjustReq();
            // The body is cast to OpenAccountResp, so both success paths expect a response of that
            // type.
            OpenAccountResp openResp = (OpenAccountResp) body;

            // userID still holds the raw trimmed number from the subscribe click, so applying the
            // 966 rule again rebuilds the number that was sent to the server.
            userID = "966" + userID.substring(userID.length()-9);
            // Base64-encodes the number's bytes in the platform default charset; both the plain
            // and the encoded forms are passed on to the session.
            String encodePhoneNum = Base64.encodeBytes(userID.getBytes());
            Logger.d(TAG, "phoneNum = " + userID + " ,encodePhoneNum = "
                    + encodePhoneNum);
            saveUserInfo(userID, encodePhoneNum, openResp);
            // The number is saved twice: as the current phone number and under "lastPhoneNumber",
            // which initViews reads to pre-fill the field next time.
            SharedPreferencesUtil.setPhoneNumber(mContext, userID);
            SharedPreferencesUtil.saveTOSharedString(mContext,
                    "lastPhoneNumber", userID);

            // Sets the login manager state to 2 and sends message 2 to each registered handler; a
            // null or empty list is skipped.
            loginManager.setCurrentstate(2);
            ArrayList<Handler> handlerList = loginManager.getHandlerList();

            if (handlerList != null && !handlerList.isEmpty()) {
                for (Handler handler : handlerList) {
                    handler.sendEmptyMessage(2);
                }
            }
            // The callback is run once and then cleared so that a later login does not run it
            // again.
            if (loginManager.getCallback() != null) {
                loginManager.getCallback().callBack();
                loginManager.setCallback(null);
            }

            SlidingActivity.getInstance().updateMenus();
            hideKeyboard();
            // Cancels the shared countdown before finishing, since the timer instance outlives
            // this activity and still points at its handler.
            mTimer.mGetCheckCodeTimer.cancel();
            finish();
        }

        /**
         * 处理服务器公有错误码，如果返回true表示已经处理过了，不再需要往下处理错误码了
         */
        @Override
        protected boolean handleServerCommonErrorCode(int errorCode) {
            // Always returns false, so by the rule above no common error code is treated as
            // handled here.
            return false;
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            // Code 100002 is silent, each listed code gets its own toast, and any other code shows
            // the generic sign-in failure message.
            switch (errorCode) {
            case 100002:
                break;
            case 201002:
                // 错误的密码
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.singin_toast_password_require),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301009:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.singin_toast_subscriber_state),
                        Toast.LENGTH_SHORT).show();
                break;
            case 301012:
                // 认证失败
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.singin_toast_auth_fails),
                        Toast.LENGTH_SHORT).show();
                break;
            case 309007:
                ToastUtils.showCustomeToast(
                        SubscriberNewActivity.this,
                        getString(R.string.singin_toast_subscriber_fails),
                        Toast.LENGTH_SHORT).show();
                break;
            case 309123:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.singin_toast_registering_times),
                        Toast.LENGTH_SHORT).show();
                break;
            case 310001:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.lack_of_money), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                ToastUtils.showCustomeToast(SubscriberNewActivity.this,
                        getString(R.string.sign_in_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    private void resetPassword(String phoneNumber) {
        // Shows a waiting dialog, which CheckHandler closes on any reply, and then requests a code
        // of type 1 for the given uid.
        showWaitingDialog();
        LogX.getInstance().debug(TAG, "reset password");
        RequestParams params = new RequestParams();
        params.addRequestParam("uid", phoneNumber);
        params.addRequestParam("type", 1);
        checkHandler = new CheckHandler(SubscriberNewActivity.this);
        GetCheckCodeRequest request = new GetCheckCodeRequest(mContext,
                checkHandler, params);
        request.sendHttpRequest();
    }

    /**
     * Apart from the account name, every value comes from the response's session info; the session
     * id is stored together with both the plain and the Base64 form of the account.
     */
    private void saveUserInfo(String userAccount, String encodePhoneNum,
            OpenAccountResp openResp) {
        // 保存用户账户信息
        RBTApplication.getInstance().getUserCookies()
                .setAccountName(userAccount);

        // 保存用户保活时间信息
        RBTApplication.getInstance().getUserCookies()
                .setLiveInterval(openResp.getSessionInfo().getKeeplive());

        // 保存用户RBT开通状态信息
        RBTApplication.getInstance().getUserCookies()
                .setRbtStatus(openResp.getSessionInfo().getRbtstatus());

        RBTApplication
                .getInstance()
                .getUserCookies()
                .setSessionId(getApplication(), userAccount, encodePhoneNum,
                        openResp.getSessionInfo().getSid());

        RBTApplication.getInstance().getUserCookies()
                .setScenerbtStatus(openResp.getSessionInfo().getScenerbtstatus());
        RBTApplication.getInstance().getUserCookies()
                .setPrayerrbtstatus(openResp.getSessionInfo().getPrayerrbtstatus());
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from the windows of both fields, whichever one held focus.
        imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mNumberEdit.getWindowToken(), 0);
    }

    @Override
    public int getActivityLayout() {
        // Reuses the login layout; initViews then sets the title text and the subscribe button
        // label on top of it.
        return R.layout.activity_login;
    }
}
