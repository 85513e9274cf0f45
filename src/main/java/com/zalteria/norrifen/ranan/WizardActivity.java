/*
 * Shows a help screen that closes when its image is tapped, and saves the checkbox state as "true"
 * or "false" under "reminderCheckBox" in the "Show Help" preferences.
 */
package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class WizardActivity extends BaseActivity {
	private CheckBox notShowReminder;
	SharedPreferences sharedpreferences;
	private String MyPREFERENCES = "Show Help";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);
		setFinishOnTouchOutside(false);
		notShowReminder=(CheckBox)findViewById(R.id.notShowCheckBox);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		findViewById(R.id.wizerd_image).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		notShowReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Checking the box saves "true" and closes the screen at once, while unchecking
				// saves "false" and leaves it open; the commit after finish still runs because
				// finish only schedules the close.
				SharedPreferences.Editor editor = sharedpreferences.edit();
			    if(notShowReminder.isChecked()){
			    	 editor.putString("reminderCheckBox", "true");
			    	 finish();
			    }else{
			    	 editor.putString("reminderCheckBox", "false");
			    }
			    editor.commit();
			}});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
