/*
 * Shows the prayer ringback description and a single button that subscribes or unsubscribes,
 * depending on the cookie prayer status (1 means subscribed). A press opens a confirmation dialog;
 * OK shows a waiting dialog and sends the request through HandlerManager. DetailHandler closes
 * that dialog when a broadcast arrives and redraws the button on ACTIVE or UNACTIVE. LoginHandler
 * hides or redraws the button as login messages arrive, and onLoginSuccess replays the last
 * request. Both handlers are registered in initViews and removed in onDestroy.
 */
package com.norrifen.ranan.ui.prayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.tep.utils.StringUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.RBTDialog;

public class PrayerRBTDetailActivity extends BaseActivity {

	private LoadingDialog loadingDialog;

	private HandlerManager handleManager = HandlerManager.getInstance();
	
	private Button mSubBtn;
	private LoginNewManager loginManager = LoginNewManager.getintence();

	/**
	 * 最近一次请求时的祈祷彩铃状态，登录成功后据此重发请求
	 */
	private int lastRequestRbtState = 0;

	private Handler handler = new DetailHandler();
	private Handler loginHandler = new LoginHandler();

	/**
	 * Text from InitialInfoManager is preferred; an empty value or the literal "null" falls back
	 * to the bundled string, in its Arabic form when needed. Users with ringback status 2 get the
	 * prayer wording, others the ranan wording.
	 */
	private String loadSubscribeDialogText() {
		String resultSubText;
		//有rbt

			if (getUserCookies().getRbtStatus() == 2) {
				resultSubText = InitialInfoManager.getInstance()
						.getRbtUserSubPrayerText();
				if (StringUtil.isNullOrEmpty(resultSubText) || "null".equals(resultSubText)) 
					resultSubText = getString(isLanguageArabic() ? R.string.prayer_ranan_subscribe_prayer_
							: R.string.prayer_ranan_subscribe_prayer);
			} else {
				resultSubText = InitialInfoManager.getInstance()
						.getNonRbtUserSubPrayerText();
				if (StringUtil.isNullOrEmpty(resultSubText) || "null".equals(resultSubText)) 
					resultSubText = getString(isLanguageArabic() ? R.string.prayer_ranan_subscribe_ranan_
							: R.string.prayer_ranan_subscribe_ranan);
			}

		return resultSubText;
	}

	protected class DetailHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			// Any broadcast closes the waiting dialog, including PRAYER_COMMON_ERROR and location
			// messages; only ACTIVE and UNACTIVE also redraw the button.
			cancelWaitingDialog();
			switch (msg.what) {
			case HandlerManager.ACTIVE:
				setButton();
				break;
			case HandlerManager.UNACTIVE:
				setButton();		
				break;
			}
		}

	}

	@Override
	public void bindListener() {

		mSubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RBTDialog rbtDialog;

				// The dialog text follows the current status: status 1 gets the unsubscribe
				// warning, any other value the subscribe offer.
				if (getUserCookies().getPrayerrbtstatus() == 1) {
					int showTitle = isLanguageArabic() ? R.string.prayer_ranan_unsubscribe_alert_title_
							: R.string.prayer_ranan_unsubscribe_alert_title;
					int showText = isLanguageArabic() ? R.string.prayer_ranan_unsubscribe_message_
							: R.string.prayer_ranan_unsubscribe_message;
					rbtDialog = new RBTDialog(PrayerRBTDetailActivity.this,
							showTitle, showText);
				} else {
					String showText = loadSubscribeDialogText();
					int showTitle = isLanguageArabic() ? R.string.prayer_ranan_subscribe_alert_title_
							: R.string.prayer_ranan_subscribe_alert_title;
					rbtDialog = new RBTDialog(PrayerRBTDetailActivity.this,
							showTitle, showText);
				}

				rbtDialog
						.setOkBtnTxt(isLanguageArabic() ? R.string.main_top_bar_ok_btn_text_
								: R.string.main_top_bar_ok_btn_text);
				rbtDialog
						.setDialogCallback(new RBTDialog.DialogCancelableCallback() {
							@Override
							public void doCancel(RBTDialog dialog) {

							}

							@Override
							public boolean doOk(RBTDialog dialog) {
								showWaitingDialog();
								// Status is re-read at confirm time and kept so that
								// onLoginSuccess can repeat the same action.
								lastRequestRbtState = RBTApplication
										.getInstance().getUserCookies()
										.getPrayerrbtstatus();
								requestPrayer(lastRequestRbtState);
								return true;
							}

						});
				rbtDialog.show();
			}
		});

	}

	private void setButton() {
		// Broadcasts can arrive before initViews has found the button, hence the null guard.
		if(mSubBtn == null){
			return;
		}
		// Logged-out users get no button; logged-in users see "unsubscribe" on the logout
		// background when status is 1, otherwise "subscribe".
		if(LoginNewManager.getintence().isLogin()){
		mSubBtn.setVisibility(View.VISIBLE);
		int showText = isLanguageArabic() ? R.string.prayer_ranan_subscribe_
				: R.string.prayer_ranan_subscribe;
		int bg = R.drawable.setting_subscribe_btn_selector;
		if (RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus() == 1) {
			showText = isLanguageArabic() ? R.string.prayer_ranan_unsubscribe_
					: R.string.prayer_ranan_unsubscribe;
			bg = R.drawable.setting_logout_btn_selector;
		}
		mSubBtn.setText(showText);
		mSubBtn.setBackgroundResource(bg);
		}else{
			mSubBtn.setVisibility(View.GONE);
		}
	}	
	private void requestPrayer(int flag) {
		String userName = RBTApplication.getInstance().getUserCookies()
				.getSessionId();
		// The manager's false return, given while a request is in flight, is ignored; the waiting
		// dialog then stays until that earlier response is broadcast.
		if (flag == 1) {
			handleManager.unSubscribePrayerRbt(PrayerRBTDetailActivity.this,
					userName);
		} else {
			handleManager.subscribePrayerRbt(PrayerRBTDetailActivity.this,
					userName);
		}
	}

	private void showWaitingDialog() {
		// A new dialog is made only when none is showing, so repeated confirms don't stack
		// dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new LoadingDialog(PrayerRBTDetailActivity.this,
					false, null);
			loadingDialog.show();
		}
	}

	private void cancelWaitingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Locale is applied before super.onCreate and before layout inflation, so the inflated
		// views use the chosen language.
		mLanguageSetter.setLocale(this, getLanguage());
		super.onCreate(savedInstanceState);
		mLanguageSetter.addLanguageChangeListener(this);
		setContentView(getActivityLayout());
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both managers are singletons, so without removal they would keep this destroyed activity
		// and keep posting messages to it.
		handleManager.removeHandler(handler);
		loginManager.removeHandler(loginHandler);
	}

	@Override
	protected int getActivityLayout() {
		return isLanguageArabic() ? R.layout.activity_prayer_ranan_detail_ar
				: R.layout.activity_prayer_ranan_detail;
	}

	@Override
	protected void initViews() {
		// Registered before any request can be sent, so no response broadcast is missed.
		loginManager.setHandler(loginHandler);
		handleManager.setHandler(handler);
		mSubBtn = (Button) findViewById(R.id.prayer_detail_btn);
		View backBtn = findViewById(R.id.myrbt_detail_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleTxt = (TextView) findViewById(R.id.title_txt_name);
		titleTxt.setText(isLanguageArabic() ? R.string.prayer_ranan_detail_title_
				: R.string.prayer_ranan_detail_title);

		String text = InitialInfoManager.getInstance().getPrayerRbtDesc();
		// An empty or literal "null" server description falls back to the bundled text.
		if (StringUtil.isNullOrEmpty(text) || "null".equals(text))
			text = getString(R.string.prayer_ranan_detail_subscribe_description);
		TextView subDes = (TextView) findViewById(R.id.prayer_detail_text);
		subDes.setText(text);
		
		setButton();
		
		

		bindListener();
	}

	@Override
	public void onLoginSuccess() {
		// Repeats the action captured at the last confirm; before any confirm, 0 sends a
		// subscribe.
		requestPrayer(lastRequestRbtState);
	}

	protected class LoginHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message code 0 hides the button and 2 redraws it from the current login state; other
			// codes are ignored.
			switch (msg.what) {
			case 0:
				doUnlogin();
				break;
			case 2:
				setButton();
				break;
			}

		}

		protected void doUnlogin() {
			if (mSubBtn != null) {
				mSubBtn.setVisibility(View.GONE);
			}
			
		}
	}

}
