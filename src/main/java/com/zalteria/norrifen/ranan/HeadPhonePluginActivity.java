/*
 * Reminder dialog shown before recording or music. The okButtonAction handler routes by the modeId
 * extra: modes 0 and 1 open NormalRecordingActivity with a mode string, and 2 opens the music
 * categories. It then stores the "don't show again" checkbox in the "Show Reminder" preferences
 * and finishes.
 */
package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class HeadPhonePluginActivity extends BaseActivity {

	private CheckBox notShowReminder;
	private int modeId;
	SharedPreferences sharedpreferences;
	private String MyPREFERENCES = "Show Reminder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headphone_plugin);

		// Touches outside the window do not close it, so the user must press OK.
		setFinishOnTouchOutside(false);
		
		notShowReminder = (CheckBox) findViewById(R.id.notShowCheckBox);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		// Retrieve the selected mode.
		modeId = getIntent().getIntExtra("modeId", 0);
		
	}

	public void okButtonAction(View v) {

		// A missing extra gives modeId 0, the islamic path. Values other than 0, 1 and 2 open
		// nothing but still save the checkbox and finish.
		if (modeId == 0 || modeId == 1) // islamic & entertainment
		{
			Intent intent = new Intent(this, NormalRecordingActivity.class);
			// Check which mode and send the intent with the mode
			if (modeId == 0) // islamic
			{
				App.setCurrentMode("islamic");
				intent.putExtra("mode", "islamic");
			}

			if (modeId == 1) // entertainment
			{
				App.setCurrentMode("entertainment");
				intent.putExtra("mode", "entertainment");
			}
			startActivity(intent);
		} else if (modeId == 2) // music
		{
			App.setCurrentMode("music");
			// Clears App's stored category before opening the music category list.
			App.setCategory(null);
			startActivity(new Intent(HeadPhonePluginActivity.this, MusicCategoriesActivity.class));
		}

		SharedPreferences.Editor editor = sharedpreferences.edit();

		if (notShowReminder.isChecked()) {

			// Stored as the string "true" or "false", not a boolean, so readers must compare
			// strings.
			editor.putString("reminderCheckBox", "true");
		} else {
			editor.putString("reminderCheckBox", "false");
		}
		// commit writes synchronously, so the choice is saved before finish.
		editor.commit();
		finish();
	}

}
