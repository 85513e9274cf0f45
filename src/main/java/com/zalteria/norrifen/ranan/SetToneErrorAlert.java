/*
 * Shows a modal alert whose title, message and button text are picked in onCreate from the
 * launching intent's extras, and hands RESULT_OK back to the caller when OK is tapped. Outside
 * taps and the back key are both blocked, so that button is the only way to close it.
 */
package com.zalteria.norrifen.ranan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SetToneErrorAlert extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_settone_error);
		setFinishOnTouchOutside(false);
		Intent intent = getIntent();
		TextView tv_reminder=(TextView)findViewById(R.id.tv_reminder);
		TextView tv_msg=(TextView)findViewById(R.id.tv_msg);
		Button btn_action2_ok=(Button)findViewById(R.id.btn_action2_ok);
		// A "reject_reminder" extra takes precedence over "error_id"; with neither extra the
		// layout's own texts stay.
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("reject_reminder")) {
			if(intent.getExtras().getBoolean("reject_reminder")){
				tv_reminder.setText(getString(R.string.reject));
				tv_msg.setText(getString(R.string.notice_reminder_msg_2)+getEmijoByUnicode(0x1F61E));
			}
			else{
			tv_reminder.setText(getString(R.string.notice_reminder));
			tv_msg.setText(getString(R.string.notice_reminder_msg_1)+"\n\n"+getString(R.string.notice_reminder_msg_2)+getEmijoByUnicode(0x1F61E)+"\n\n"+getString(R.string.notice_reminder_msg_3));
			btn_action2_ok.setText(R.string.start_recording);
			}
		} else if (intent.getExtras() != null
				&& intent.getExtras().containsKey("error_id")) {
			// Only error_id 1 selects the retry-later text; every other value falls back to the
			// generic set-tone error.
			if (intent.getExtras().getInt("error_id") == 1)
				tv_msg.setText(getString(R.string.try_after));
			else
				tv_msg.setText(getString(R.string.settone_error));
		}
	}

	/**
	 * Character.toChars returns a surrogate pair for a code point above 0xFFFF, such as 0x1F61E,
	 * so the returned String has length 2.
	 */
	public String getEmijoByUnicode(int unicode) {
		return new String(Character.toChars(unicode));
	}

	public void okActionTwoButtonAction(View target) {
		// The launching intent is returned unchanged, so the caller receives the same extras it
		// sent.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onBackPressed() {
	}

}
