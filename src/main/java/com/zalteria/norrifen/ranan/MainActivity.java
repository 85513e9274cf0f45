package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.zalteria.norrifen.ranan.utils.ConnectionUtil;

/**
 * Home of the recording module: pick the mode (islamic, entertainment, music), open My Records
 * or switch the language. The other screens come back here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private String MyPREFERENCES = "Show Reminder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gn_main);

		findViewById(R.id.relative_islamic).setOnClickListener(this);
		findViewById(R.id.relative_entertain).setOnClickListener(this);
		findViewById(R.id.relative_music).setOnClickListener(this);
		findViewById(R.id.iv_myalbum).setOnClickListener(this);
		findViewById(R.id.iv_english).setOnClickListener(this);

		if (!ConnectionUtil.hasConnection(this)) {
			startActivity(new Intent(this, NoInternetConnectionAlert.class));
		}
		App.sendScreenName(this, "Karaoke Main");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The no-connection alert asks to leave the module.
		if (App.isFinishMain()) {
			App.setFinishMain(false);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.relative_islamic) {
			chooseMode(0);
		} else if (view.getId() == R.id.relative_entertain) {
			chooseMode(1);
		} else if (view.getId() == R.id.relative_music) {
			chooseMode(2);
		} else if (view.getId() == R.id.iv_myalbum) {
			startActivity(new Intent(this, MyRecordsActivity.class));
		} else if (view.getId() == R.id.iv_english) {
			startActivity(new Intent(this, SwitchLanguageActivity.class));
			finish();
		}
	}

	/**
	 * 0 islamic, 1 entertainment, 2 music. The headphone reminder comes first unless the user
	 * asked not to see it again; then the mode is opened directly, as the reminder would.
	 */
	private void chooseMode(int modeId) {
		SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		if (!sharedpreferences.getString("reminderCheckBox", "").equals("true")) {
			Intent intent = new Intent(this, HeadPhonePluginActivity.class);
			intent.putExtra("modeId", modeId);
			startActivity(intent);
		} else if (modeId == 2) {
			App.setCurrentMode(App.MUSIC);
			App.setCategory(null);
			startActivity(new Intent(this, MusicCategoriesActivity.class));
		} else {
			App.setCurrentMode(modeId == 0 ? App.ISLAMIC : App.ENTERTAINMENT);
			Intent intent = new Intent(this, NormalRecordingActivity.class);
			intent.putExtra("mode", App.getCurrentMode());
			startActivity(intent);
		}
	}
}
