/*
 * Defines the integer account-status codes 1 to 8 and turns a code into its localized display text
 * from the app's string resources. The class cannot be instantiated; callers use the constants and
 * the static getStringValue.
 */
package com.norrifen.ranan.model;

import android.content.Context;
import android.content.res.Resources;

import com.norrifen.ranan.R;

/**
 * RBT Status
 */
public final class RBTStatus {

	/**
	 * 未开户状态
	 */
	public static final int BEFORE_OPEN_ACCOUNT = 1;

	/**
	 * 可用状态
	 */
	public static final int ACTIVE = 2;

	public static final int BEFORE_CLOSE_ACCOUNT = 3;

	public static final int ACCOUNT_CLOSED = 4;

	public static final int PAUSED = 5;

	public static final int OPEN_ACCOUNT_PROCESS = 6;

	public static final int CLOSE_ACCOUNT_PROCESS = 7;

	public static final int OVERDUE = 8;

	private RBTStatus() {
		super();
	}

	/**
	 * Looks up the string resource for status; a code outside 1 to 8, such as 0 or 9, matches no
	 * case and gets the before-open-account text, so every call returns some label.
	 */
	public static String getStringValue(Context context, int status) {
		String strinfValue = null;

		Resources res = context.getResources();
		switch (status) {
		case BEFORE_OPEN_ACCOUNT:
			strinfValue = res.getText(R.string.myrbt_status_before_open_account)
					.toString();
			break;
		case ACTIVE:
			strinfValue = res.getText(R.string.myrbt_status_active).toString();
			break;
		case BEFORE_CLOSE_ACCOUNT:
			strinfValue = res.getText(
					R.string.myrbt_status_before_close_account).toString();
			break;
		case ACCOUNT_CLOSED:
			strinfValue = res.getText(R.string.myrbt_status_account_closed)
					.toString();
			break;
		case PAUSED:
			strinfValue = res.getText(R.string.myrbt_status_paused).toString();
			break;
		case OPEN_ACCOUNT_PROCESS:
			strinfValue = res.getText(
					R.string.myrbt_status_open_account_process).toString();
			break;
		case CLOSE_ACCOUNT_PROCESS:
			strinfValue = res.getText(
					R.string.myrbt_status_close_account_process).toString();
			break;
		case OVERDUE:
			strinfValue = res.getText(R.string.myrbt_status_overdue).toString();
			break;
		}

		// Null here only when no case matched, since each case assigns the text of its resource.
		if (strinfValue != null) {
			return strinfValue;
		}
		strinfValue = res.getText(R.string.myrbt_status_before_open_account)
				.toString();
		return strinfValue;
	}

}
