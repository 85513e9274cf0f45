/*
 * Shows the account's black/white list mode with each list's count, and lets the user switch
 * modes, open the active list, subscribe or read the FAQ. Each data operation goes through toWork,
 * which shows a progress dialog and runs MoreActionRunnable on a background thread with a WHAT_*
 * code. The to* methods query or update BlackWhitePrcs and post the result to handler with that
 * same code. handleMessage then redraws the buttons through withBlackWhite or fills in the counts,
 * and always dismisses the dialog. currentMode holds the last flag received (1 black, 2 white, -1
 * unknown) and decides what each tap does.
 */
package com.king.odp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.king.odp.Constants;
import com.king.odp.R;
import com.king.odp.dao.BlackWhitePrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.SubscribeActivity;
import com.king.odp.ui.WebViewActivity;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.util.DisplayUtil;

/**
 * 系统设置－更多
 */
@SuppressLint("ResourceAsColor")
public class MoreFragment extends BaseFragment implements MainFragment.GuideProvider {
	private View blackListView, whiteListView, advanceSettingView,
			unsubscribeView, faqView, blackWhiteView;
	private TextView modeText, blackCountText, whiteCountText, subscribeText;
	private Button blackButton, whiteButton;
	private FrameLayout blackFrame, whiteFrame;

	/**
	 * currentMode starts at -1, meaning no mode has been loaded yet. The counts are cached so a
	 * list can be opened with its current size.
	 */
	private int currentMode = -1, blackCount, whiteCount;

	/**
	 * These three views are what MainFragment's blacklist guide highlights, in order.
	 */
	@Override
	public View getOneView() {
		return blackWhiteView;
	}

	@Override
	public View getTwoView() {
		return blackListView;
	}

	@Override
	public View getThreeView() {
		return whiteListView;
	}

	@Override
	public void initUI() {
		modeText = findTypedView(R.id.tv_mode);
		blackButton = findTypedView(R.id.btn_black);
		whiteButton = findTypedView(R.id.btn_white);
		blackWhiteView = findTypedView(R.id.black_white);
		blackListView = findTypedView(R.id.black_list);
		whiteListView = findTypedView(R.id.white_list);
		blackCountText = findTypedView(R.id.tv_black_count);
		whiteCountText = findTypedView(R.id.tv_white_count);
		advanceSettingView = findTypedView(R.id.advace_setting);
		unsubscribeView = findTypedView(R.id.unsubscribe);
		subscribeText = findTypedView(R.id.subscribe_text);
		blackFrame = findTypedView(R.id.fl_black);
		whiteFrame = findTypedView(R.id.fl_white);
		faqView = findTypedView(R.id.faq);
	}

	@Override
	public void addListeners() {
		blackWhiteView.setOnClickListener(this);
		blackListView.setOnClickListener(this);
		whiteListView.setOnClickListener(this);
		advanceSettingView.setOnClickListener(this);
		unsubscribeView.setOnClickListener(this);
		faqView.setOnClickListener(this);
		modeText.setOnClickListener(this);
		blackButton.setOnClickListener(this);
		whiteButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Loads the mode and the counts only for a user who is already logged in, without
		// prompting a login.
		if (checkLoginSilently()) {
			toWork(WHAT_GET_FLAG);
			toWork(WHAT_GET_NUM);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		refreshView();
	}

	public void refreshView() {
		LoginUserSession user = getUserSession();
		// Service users only get the unsubscribe label. Everyone else gets the subscribe label,
		// blank counts, hidden mode buttons and clear frames, which undoes any earlier
		// withBlackWhite state.
		if (user != null && user.isServiceUser) {
			subscribeText.setText(R.string.un_subscribe);
		} else {
			subscribeText.setText(R.string.subscribe_btn_text);
			blackCountText.setText("");
			whiteCountText.setText("");
			blackButton.setVisibility(View.GONE);
			whiteButton.setVisibility(View.GONE);
			blackFrame.setForeground(getDrawableRes(R.color.transparent));
			whiteFrame.setForeground(getDrawableRes(R.color.transparent));
		}
	}

	public void toBlackWhiteNum() {
		// List type 0 is counted as black and 1 as white; they travel as arg1 and arg2
		// respectively.
		int blackNum = BlackWhitePrcs.getInstants().getBlackWhiteNum(context,
				0, getClientId());
		int whiteNum = BlackWhitePrcs.getInstants().getBlackWhiteNum(context,
				1, getClientId());
		handler.obtainMessage(WHAT_GET_NUM, blackNum, whiteNum).sendToTarget();
	}

	public void toBlackWhiteFlag() {
		// Stays -1 if the lookup throws, and withBlackWhite then hides both buttons.
		int blackFlag = -1;
		try {
			blackFlag = BlackWhitePrcs.getInstants().searchBlackWhiteListFlag(
					context, getClientId());
		} catch (ClientException e) {
			e.printStackTrace();
		}
		handler.obtainMessage(WHAT_GET_FLAG, blackFlag, blackFlag)
				.sendToTarget();
	}

	public void toSetBlackFlag() {
		toSetBlackWhiteFlag(1);
	}

	public void toSetWhiteFlag() {
		toSetBlackWhiteFlag(2);
	}

	public void toSetBlackWhiteFlag(int currentflag) {
		try {
			BlackWhitePrcs.getInstants().setBlackWhiteFlag(context,
					currentflag, getClientId());
			// Only flag 2 reports as WHAT_SET_WHITE; any other flag reports as black. arg1 carries
			// the flag that was set.
			if (currentflag == 2) {
				handler.obtainMessage(WHAT_SET_WHITE, currentflag, currentflag)
						.sendToTarget();
			} else {
				handler.obtainMessage(WHAT_SET_BLACK, currentflag, currentflag)
						.sendToTarget();
			}
		} catch (ClientException e) {
			// Failures use code 100021, which handleMessage turns into a toast.
			sendExceptionMessage(100021, handler, e);
		}
	}

	/**
	 * Codes shared by toWork, the posted messages and handleMessage.
	 */
	private static final int WHAT_GET_FLAG = 65561;
	private static final int WHAT_SET_BLACK = 65574;
	private static final int WHAT_SET_WHITE = 65575;
	private static final int WHAT_GET_NUM = 65600;

	@Override
	public void toWork(int what) {
		// Each toWork shows the dialog; handleMessage's final dismiss is its only matching close.
		showProgressDialog();
		asyncThread(new MoreActionRunnable(this, what));
	}

	public void withBlackWhite(int flag) {
		// The active list's button is 24dp tall with the green background; the other is 20dp with
		// the blue one. The inactive list's frame gets the foreground colour and the active one's
		// is transparent.
		ViewGroup.LayoutParams params = whiteButton.getLayoutParams();
		params.height = DisplayUtil.dip2px(context, 20);
		ViewGroup.LayoutParams params1 = blackButton.getLayoutParams();
		params1.height = DisplayUtil.dip2px(context, 24);
		if (flag == 1) {
			blackButton.setVisibility(View.VISIBLE);
			whiteButton.setVisibility(View.VISIBLE);
			blackButton.setBackgroundResource(R.drawable.btn_green_selector);
			whiteButton.setBackgroundResource(R.drawable.btn_blue_selector1);
			whiteButton.setLayoutParams(params);
			blackButton.setLayoutParams(params1);
			blackFrame.setForeground(getDrawableRes(R.color.transparent));
			whiteFrame.setForeground(getDrawableRes(R.color.foreground));
		} else if (flag == 2) {
			blackButton.setVisibility(View.VISIBLE);
			whiteButton.setVisibility(View.VISIBLE);
			blackButton.setBackgroundResource(R.drawable.btn_blue_selector1);
			whiteButton.setBackgroundResource(R.drawable.btn_green_selector);
			blackButton.setLayoutParams(params);
			whiteButton.setLayoutParams(params1);
			blackFrame.setForeground(getDrawableRes(R.color.foreground));
			whiteFrame.setForeground(getDrawableRes(R.color.transparent));
		} else {
			blackButton.setVisibility(View.GONE);
			whiteButton.setVisibility(View.GONE);
		}
		currentMode = flag;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100021:
			showMessageToast(msg);
			break;
		case WHAT_GET_FLAG:
			withBlackWhite(msg.arg1);
			break;
		case WHAT_GET_NUM:
			// Counts are shown and cached only while getBaseApplication().isUser() holds;
			// otherwise both fields are cleared.
			if (getBaseApplication().isUser()) {
				blackCount = msg.arg1;
				whiteCount = msg.arg2;
				blackCountText.setText(msg.arg1 + "");
				whiteCountText.setText(msg.arg2 + "");
			} else {
				blackCountText.setText("");
				whiteCountText.setText("");
			}
			break;
		case WHAT_SET_BLACK:
			withBlackWhite(msg.arg1);
			break;
		case WHAT_SET_WHITE:
			withBlackWhite(msg.arg1);
			break;
		}
		dismissProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the list screen's result. Its count is shown at once, and a fresh
		// count is loaded either way. A missing intent or extra only skips the immediate update.
		if (requestCode == 1) {
			try {
				boolean blacklist = data.getBooleanExtra("blacklist", false);
				int count = data.getIntExtra("list_count", 0);
				if (blacklist) {
					blackCountText.setText(String.valueOf(count));
				} else {
					whiteCountText.setText(String.valueOf(count));
				}
			} catch (Exception e) {
			}
			toWork(WHAT_GET_NUM);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mode:
			if (!checkLogin(true))
				return;
			// This label only sets black mode when no mode is known yet.
			if (currentMode != 1 && currentMode != 2)
				toWork(WHAT_SET_BLACK);
			break;
		case R.id.btn_black:
		case R.id.btn_white:
			if (!checkLogin(true))
				return;
			// Either button toggles: black (1) switches to white, and any other state sets black.
			if (currentMode == 1)
				toWork(WHAT_SET_WHITE);
			else
				toWork(WHAT_SET_BLACK);
			break;
		case R.id.black_list:
			if (!checkLogin(true))
				return;
			// A list opens only while its own mode is active, and it receives the cached count.
			if (currentMode == 1)
				openBlackWhiteList(true, blackCount);
			break;
		case R.id.white_list:
			if (!checkLogin(true))
				return;
			if (currentMode == 2)
				openBlackWhiteList(false, whiteCount);
			break;
		case R.id.advace_setting:
			if (!checkLogin(true))
				return;
			break;
		case R.id.unsubscribe:
			// Logged-out users go to the login page instead of the subscription screen.
			if (!checkLoginSilently()) {
				openLoginPage();
				return;
			}
			openActivity(SubscribeActivity.class);
			break;
		case R.id.faq:
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("adv_url", Constants.getFaqUrl(context));
			intent.putExtra("adv_title", getStringRes(R.string.faq));
			startActivity(intent);
			break;
		}
	}

	@Override
	public int inflaterRootView() {
		return Constants.isArabic ? R.layout.frame_more_ar : R.layout.frame_more;
	}
}
