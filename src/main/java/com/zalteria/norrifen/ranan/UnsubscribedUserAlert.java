package com.zalteria.norrifen.ranan;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Modal alert where only OK or Cancel close it, because outside touches and Back are ignored.
 */
public class UnsubscribedUserAlert extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_unsubscribed_user);
		setFinishOnTouchOutside(false);
	}
	
	public void okButtonAction(View target){
		try{
			Intent subscribe=new Intent();
			// Opens a screen in a separate app by explicit component. If that app is missing, the
			// user is told it could not be opened and this alert stays open.
			ComponentName comp=new ComponentName("com.norrifen.ranan", "com.norrifen.ranan.ui.login.SubscriberNewActivity");
			subscribe.setComponent(comp);
			// CLEAR_TASK with NEW_TASK clears the task that the subscribe screen starts in.
			subscribe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(subscribe);
			finish();
			}catch(Exception e){
				Toast.makeText(this, "Unable to open the subscription screen.", Toast.LENGTH_LONG).show();
			}
	}
	
	public void cancelButtonAction(View target){
		finish();
	}
	@Override
	public void onBackPressed() {
	}
	

}
