/*
 * Login screen: the user types a number into a field capped at 14 characters, and the button
 * starts the application's auto login with that number and its Base64 form. The outcome arrives
 * through LoginResultListener and handleMessage. These save the login record, toggle the session's
 * service-user flag or show dialogs, and close the activity with result 1 on success. The first
 * stored LoginInfo, if any, seeds loginInfo and the application's phone number.
 */
package com.king.odp.ui.fragment;

import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.king.odp.R;
import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.util.Base64Encoder;
import com.king.odp.util.DateUtils;
import com.king.odp.util.StringUtils;

import java.util.List;

public class LoginFragment extends BaseFragment {

	EditText codeInput;
	private Button checkCodeButton;

	private final int initialMode = 1;

	private List<LoginInfo> loginInfos;
	private LoginInfo loginInfo = new LoginInfo();
	private String mode = "login";

	@Override
	public void initUI() {

		codeInput = (EditText) findTypedView(R.id.codeNum);
		codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
		checkCodeButton = (Button) findView(R.id.getCheckCode);
		checkCodeButton.setText(R.string.login);

	}

	@Override
	public void addListeners() {

		checkCodeButton.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Database failures are only logged, leaving loginInfo as the fresh default; when several
		// records are stored, the first one is used.
		try {
			loginInfos = LoginInfoPrcs.getInstants().getLoginInfosList(getBaseApplication().getDbHelper());
		} catch (Throwable e) {
			Log.w("LoginActivity|" + "toGetLoginInfos", "get loginInfos from db failed", e);
		}
		if (loginInfos != null && loginInfos.size() != 0) {
			synchronized (this) {
				loginInfo = loginInfos.get(0);
			}
			if (StringUtils.isNotBlank(loginInfo.userNum)) getBaseApplication().setPhoneNumber(loginInfo.userNum);
		}
	}

	@Override
	public void toWork(int workType) {

	}

	public void autoLogin(String userNum) {
		// The number's bytes in the platform default charset are Base64-encoded and passed along
		// with the number; the progress dialog is dismissed at the end of handleMessage.
		showProgressDialog();
		((BaseApplication) getActivity().getApplication()).autoLogin(userNum, Base64Encoder.encodeBytes(userNum.getBytes()), new LoginResultListener(this));
	}

	/**
	 * Does nothing without a session. A non-service user is shown a dialog wired to
	 * serviceListener, while a service user closes the activity with result 1.
	 */
	public void loginResult() {
		userSession = this.getUserSession();
		if (null != userSession) {
			if (!userSession.isServiceUser) {
				showDialog(getStringRes(R.string.not_service_user), getStringRes(R.string.to_start_server), null, serviceListener, true);
			} else {
				getActivity().setResult(1);
				getActivity().finish();
			}
			return;
		}
	}

	protected View.OnClickListener confirmListener = new LoginExitListener(this);

	protected View.OnClickListener serviceListener = new LoginRetryListener(this);

	protected View.OnClickListener dismissListener = new LoginReloadListener(this);

	@Override
	public void handleMessage(Message msg) {
		// Code 4114 also resets the button text and input length for the current mode, which
		// starts as login with a limit of 8. Every code, handled or not, ends by dismissing the
		// progress dialog.
		switch (msg.what) {
		case 4114:
			showDialog((String) msg.obj, false);
			if (mode.equals("login")) {
				checkCodeButton.setText(getStringRes(R.string.login));
				codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			} else if (mode.equals("regUser")) {
				checkCodeButton.setText(getStringRes(R.string.subscribe_btn_text));
				codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
			} else if (mode.equals("cancelUser")) {
				checkCodeButton.setText(getStringRes(R.string.un_subscribe));
				codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			}
			break;
		case 100013:
			// On success the login record is filled with the session token, login type 1, the
			// phone number and a yyyyMMddHHmmss timestamp before it is saved; without a session
			// nothing is saved.
			if (null == userSession) break;
			loginInfo.token = userSession.token;
			loginInfo.loginType = 1;
			loginInfo.userNum = getBaseApplication().getPhoneNum();
			loginInfo.lastLoginTime = DateUtils.getCurrentDate("yyyyMMddHHmmss");
			getBaseApplication().saveCurLoginInfo(loginInfo);
			getActivity().setResult(1);
			getActivity().finish();
			break;
		case 100014:
			showDialog(getStringRes(R.string.login_failed), (String) msg.obj, null, null, null, null);
			break;
		case 100020:
			showDialog((String) msg.obj, getStringRes(R.string.to_start_server), null, serviceListener, true);
			break;
		case 100055:
			// Codes 100055 and 100057 set isServiceUser to true and false respectively, and store
			// the session back in the application.
			userSession.isServiceUser = true;
			getBaseApplication().setUserSession(userSession);
			showDialog(null, getStringRes(R.string.subscribe_success), null, null, confirmListener, confirmListener, true);
			break;
		case 100056:
			String string = (String) msg.obj;
			showDialog(null, string, null, null, confirmListener, confirmListener, true);
			break;
		case 100057:
			showToast(getStringRes(R.string.opr_success));
			userSession.isServiceUser = false;
			getBaseApplication().setUserSession(userSession);
			getActivity().setResult(1);
			getActivity().finish();
			break;
		case 100058:
			showDialog(null, getStringRes(R.string.excp_opr_failed), null, null, confirmListener, confirmListener, true);
			break;
		case 4115:
			showDialog((String) msg.obj, false);
			break;
		default:
			break;
		}
		dismissProgressDialog();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.getCheckCode:
			// A blank entry only shows a toast; any other text starts the login.
			String userNum = codeInput.getText().toString();
			if (StringUtils.isBlank(userNum)) {
				showToastById(R.string.please_enter_the_phone_number);
				return;
			}
			autoLogin(userNum);
			break;
		}
	}

	static void startAsyncWork(LoginFragment fragment) {
		// Static entry point for helpers holding the fragment: it shows the dialog and runs
		// LoginSubscribeRunnable on a background thread.
		fragment.showProgressDialog();
		fragment.asyncThread(new LoginSubscribeRunnable(fragment));
	}

	@Override
	public int inflaterRootView() {
		return R.layout.login;
	}

}
