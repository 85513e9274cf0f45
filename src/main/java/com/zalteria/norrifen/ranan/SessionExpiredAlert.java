/*
 * Shows a blocking alert that, on OK, starts a home activity named by explicit package and class
 * in a fresh, cleared task, then closes itself.
 */
package com.zalteria.norrifen.ranan;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SessionExpiredAlert extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_session_expire);
		this.setFinishOnTouchOutside(false);
	}

	public void okActionTwoButtonAction(View view) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.norrifen.ranan",
				"com.norrifen.ranan.ui.home.SlidingActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Back does nothing, so the OK button is the only way out.
	 */
	@Override
	public void onBackPressed() {
	}

}
