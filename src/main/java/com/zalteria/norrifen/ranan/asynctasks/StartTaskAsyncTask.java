/*
 * Starts background-track playback off the UI thread, then on the UI thread begins recording and
 * shows the recording controls. doInBackground hands backgroundTrack to SoundUtil.playFromUrl with
 * the same arguments whatever found holds. onPostExecute then drives, in order, the dialog,
 * handler, recorder, chronometer, views and animation that the caller passed in.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.utils.AudioRecorder;
import com.zalteria.norrifen.ranan.utils.SoundUtil;

public class StartTaskAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Activity activity;
	private boolean found;
	private String backgroundTrack;
	private ProgressDialog mProgressDialog;
	private Handler iHandler;
	private Runnable updateSongTime;
	private AudioRecorder audioRecorder;
	private Chronometer myChronometer;
	private WebView iWebView;
	private ImageView img;
	private AnimationDrawable frameAnimation;

	public StartTaskAsyncTask(Activity activity, boolean found, String bg, Handler iHandler,
			ProgressDialog mProgressDialog, Runnable updateSongTime, AudioRecorder audioRecorder,
			Chronometer myChronometer, WebView iWebView, ImageView img, AnimationDrawable frameAnimation) {
		this.activity = activity;
		this.found = found;
		this.backgroundTrack = bg;
		this.iHandler = iHandler;
		this.mProgressDialog = mProgressDialog;
		this.updateSongTime = updateSongTime;
		this.audioRecorder = audioRecorder;
		this.myChronometer = myChronometer;
		this.iWebView = iWebView;
		this.img = img;
		this.frameAnimation = frameAnimation;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		if (found) {
			SoundUtil.getInstance().playFromUrl(activity, backgroundTrack, false, null, null);
		} else {
			SoundUtil.getInstance().playFromUrl(activity, backgroundTrack, false, null, null);
		}

		// The returned empty string is not read by onPostExecute.
		return "";
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		// start updating seekbar times
		iHandler.postDelayed(updateSongTime, 10);
		// prepare is called before start, as the recorder needs.
		audioRecorder.prepare();
		// start recording
		audioRecorder.start();
		// start chronometer
		myChronometer.setVisibility(View.VISIBLE);
		// Setting the base to the current elapsed time makes the chronometer count from zero.
		myChronometer.setBase(SystemClock.elapsedRealtime());
		myChronometer.start();
		// show visualizer wave
		iWebView.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.relative_stop_action).setVisibility(View.VISIBLE);
		//Start Animation
		img.setVisibility(View.VISIBLE);
		// The check keeps a running animation from being restarted from its first frame.
		if (!frameAnimation.isRunning()) {
			frameAnimation.start();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

}
