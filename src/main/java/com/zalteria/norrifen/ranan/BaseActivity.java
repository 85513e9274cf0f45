/*
 * Base activity for the app's screens. onCreate makes the window fullscreen, without a title,
 * portrait and kept on, and sets up the shared ImageLoader once. Two helpers open AlertsActivity
 * with a message and button labels. onPause stops recording-session playback and the shared media
 * player.
 */
package com.zalteria.norrifen.ranan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		// Intialize the activity.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// super.onCreate runs after the window setup, and subclasses call setContentView only
		// after this returns, which requestWindowFeature requires.
		super.onCreate(savedInstanceState);
		
		// initialize the ImageLoader.
		if (!ImageLoader.getInstance().isInited())
		{
			
			// ImageLoader is a process-wide singleton; the isInited check lets only the first
			// activity configure it, using the default configuration.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
			
		}
		
	}
	
	protected void saveOriginalRecord(String msg, String ok, String cancel)
	{
		Intent alert = new Intent(this, AlertsActivity.class);
		alert.putExtra("msg", msg);
		alert.putExtra("ok", ok);
		alert.putExtra("cancel", cancel);
		BaseActivity.this.startActivity(alert);
	}

	/**
	 * Saves the caller in App.alertSaveActivityCaller so the alert screen can reach it. The alert
	 * gets save/discard labels, the Home flag and the recording details as extras.
	 */
	protected void BackToHome(BaseActivity alertSaveCaller, String msg,
			boolean mix, String activityName, int recordedId)
	{
		Intent alert = new Intent(this, AlertsActivity.class);
		alert.putExtra("ok", getString(R.string.save));
		alert.putExtra("cancel", getString(R.string.discard));
		alert.putExtra("msg", msg);
		alert.putExtra("Home", true);
		alert.putExtra("mix", mix);
		alert.putExtra("activityName", activityName);
		alert.putExtra("recordedId", recordedId);
		App.alertSaveActivityCaller = alertSaveCaller;
		BaseActivity.this.startActivity(alert);

	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void saveAsDraftButtonAction(View v) {
	}

	@Override
	protected void onPause() {
		// Any exception from stopPlaying is dropped, so onPause still reaches super.onPause.
		if (App.recordingSession != null) {
			try {
				App.recordingSession.stopPlaying();
			} catch (Exception e) {
				// Ignore failures while stopping playback.
			}
		}

		if (SingleMediaPlayer.getInstance() != null && SingleMediaPlayer.getInstance().isPlaying())
        {
            SingleMediaPlayer.getInstance().stop();
        }
		super.onPause();
	}
}
