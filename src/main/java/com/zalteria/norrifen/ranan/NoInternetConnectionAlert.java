package com.zalteria.norrifen.ranan;

import android.os.Bundle;
import android.view.View;

/**
 * Alert shown when there is no internet connection
 *
 */
public class NoInternetConnectionAlert extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_no_connection);
		// Touching outside does not close the alert; only the exit button does.
		setFinishOnTouchOutside(false);
	}

	/** Exit button handler; marks the main screen to finish and closes this alert **/
	public void okActionTwoButtonAction(View v) {
		App.setFinishMain(true);
		finish();
	}

	/** Back is ignored while the alert is shown */
	@Override
	public void onBackPressed() {

	}

}
