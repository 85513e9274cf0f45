/*
 * Runs a screen where the user records their voice over a background track while the track's
 * lyrics page plays in a WebView, then previews, saves or starts over. A start request, from the
 * record button or an OK result for request 10001, looks for the track's cached .html and .aac in
 * the app's "Ranan" directory. If both are present it launches StartTaskAsyncTask at once;
 * otherwise download tasks report back to ready(), which then starts recording. While recording,
 * updateSongTime feeds the background player's position to the page every 10 ms, and the
 * chronometer ends the take at 90 seconds. Saving happens in onResume once RenameToneActivity has
 * set a renamed name; saveRecord writes a database row and then opens the next screen.
 */
package com.zalteria.norrifen.ranan;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.asynctasks.ConvertAudioAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.DownloadHTMLFileAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.DownloadWavFileAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.StartTaskAsyncTask;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.MusicData;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.AudioRecorder;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;
import com.zalteria.norrifen.ranan.utils.SoundUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MusicRecordingActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, Runnable, View.OnClickListener, onReadyListener,
		Chronometer.OnChronometerTickListener {

	/**
	 * Recreated by initAudioRecorder, which also sets its output file; it is started through
	 * StartTaskAsyncTask and stopped by the end action, onPause or back handling.
	 */
	private AudioRecorder audioRecorder;
	private WebView iWebView;
	/**
	 * Last known background-player position in milliseconds; when the player is not playing, the
	 * previous value is sent to the page again.
	 */
	private int iCurrentTimeMillis;
	/**
	 * A new Handler is made for each recording start; updateSongTime reposts itself on it, and
	 * stop paths cancel it here.
	 */
	private Handler iHandler;
	private boolean found;
	FileOutputStream fileOutputWav;
	FileOutputStream fileOutputHtml;
	/**
	 * Absolute path of the background audio: the cached .wav, or the downloaded file set in
	 * ready(). It is also handed to mixing through App.setToneSplitFullPath.
	 */
	private String backgroundTrack;
	private String htmlText;
	private Chronometer myChronometer;
	private AnimationDrawable frameAnimation;
	private ImageView img;
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	/**
	 * Non-cancelable spinner shown while StartTaskAsyncTask prepares playback and recording.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Horizontal 0 to 100 download dialog built in onCreateDialog and passed to the download tasks
	 * for progress updates.
	 */
	private ProgressDialog mProgressDialogCounter;
	private final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * The relative name comes from App.generateTonePath; the full path joins App.getInternalPath
	 * with it. After mixing, ready() replaces the full path with the mixed file's path.
	 */
	private String recordingTonePath = "";
	private String recordingToneFullPath = "";
	HttpURLConnection urlConnection;
	/**
	 * ready() continues the download chain only while this is true, and resets it to true whenever
	 * it finds it false.
	 */
	private boolean saveCashing = true;
	private String backgroundTrackConverted = "";
	private String mixedFullPath = "";
	/**
	 * True from the moment a recording task is launched until a stop path clears it; it decides
	 * whether back asks for confirmation and whether onPause ends the take.
	 */
	private boolean isRecording = false;
	/**
	 * While set, the start paths skip launching StartTaskAsyncTask; startover clears it.
	 */
	private boolean isCancelled = false;
	/**
	 * Static, so it outlives this instance. It blocks a second RenameToneActivity launch, and
	 * saveRecord reads it to decide whether to open PreviewActivity.
	 */
	private static boolean isProceed;
	/**
	 * Set by the home button before finishing. onPause then skips the short-take warning and
	 * mixing, and saveRecord goes to MainActivity.
	 */
	boolean backHome = false;


	/**
	 * called when the activity is first created.
	 */

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);


		
		// When the device's display language is not English, the ASCII digit 1 in the subtitle is
		// replaced with the Arabic-Indic digit one.
		if(!Locale.getDefault().getDisplayLanguage().equals("English")){
			TextView tv = (TextView)findViewById(R.id.tv_subtitle);
			String text = tv.getText().toString();
			String newText = text.replace("1", "١");
			tv.setText(newText);
		}
		
		findViewById(R.id.btn_home).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		// init must run before initAudioRecorder, and both before any start path touches the
		// chronometer, animation, recorder or WebView.
		init();
		initAudioRecorder();
		// A fresh launch shows SetToneErrorAlert, and its OK result starts recording in
		// onActivityResult. Instances relaunched from onResume carry "restart" and skip the alert.
		if(getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("restart")){
			Intent i= new Intent(MusicRecordingActivity.this, SetToneErrorAlert.class);
			i.putExtra("reject_reminder", false);
			startActivityForResult(i ,10001);			
		}
		
		App.sendScreenName(this, "Music:Step1: Record your voice");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same start logic as startRecordingButtonAction; any other result leaves the record panel
		// visible.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			findViewById(R.id.relative_record).setVisibility(View.GONE);
			findViewById(R.id.scroll_stop).setVisibility(View.VISIBLE);
			File dir = this.getDir("Ranan", 0);
		    File  infohtml = new File(dir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".html");
		    File  audio = new File(dir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".aac");
		    // The .aac only serves as the cache test; the track handed to playback is the .wav
		    // beside it. With only the HTML present, just the audio is fetched; with neither, the
		    // HTML download's completion in ready() chains into the audio download.
		    if(infohtml.exists() && audio.exists()){
		    	mProgressDialog.show();
				htmlText = infohtml.getAbsolutePath().toString();
			    File f1 = new File(dir,App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".wav");
			    backgroundTrack = f1.getAbsolutePath().toString();
				iWebView.setVisibility(View.VISIBLE);
				iWebView.getSettings().setUseWideViewPort(true);
				iWebView.getSettings().setLoadWithOverviewMode(true);
				iWebView.getSettings().setJavaScriptEnabled(true);
				// Returning true consumes every touch, so the page cannot be scrolled or zoomed by
				// hand; only the JavaScript time updates move it.
				iWebView.setOnTouchListener(new View.OnTouchListener() {			
			    	@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
			    	}
			    });	
				iWebView.loadUrl("file://"+htmlText);
				isRecording = true;
				if(!isCancelled){
					// StartTaskAsyncTask receives this handler together with updateSongTime, the
					// recorder and the animation views, and starts them once the dialog work is
					// done.
					iHandler = new Handler();
					AsyncTaskExecutor.executeConcurrently(new StartTaskAsyncTask(this,found, backgroundTrack, iHandler, mProgressDialog, updateSongTime,
							audioRecorder, myChronometer, iWebView, img, frameAnimation));
				}	
		    }else if(infohtml.exists() && !audio.exists()){
		    	fileWithinMyDirHTML = infohtml;
		    	showDialog(DIALOG_DOWNLOAD_PROGRESS);
				AsyncTaskExecutor.executeConcurrently(new DownloadWavFileAsyncTask(this, this, fileWithinMyDirMP3, saveCashing,running, mProgressDialogCounter), new String[0]);
		    }else{
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
				AsyncTaskExecutor.executeConcurrently(new DownloadHTMLFileAsyncTask(
						this, this, isDownloading, dir, running, mProgressDialogCounter), new String[0]); 
		    }
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Pending results from other screens are checked in priority order: draft request, then a
		// renamed name, then an alert answer.
		if (App.isSaveAsDraft())
		{
			App.setSaveAsDraft(false);
			findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
			Intent intent = new Intent(this, RenameToneActivity.class);
			intent.putExtra("BackToHome", false);
			intent.putExtra("draft", "Yes");
			startActivity(intent);
		}
		else if (App.getRenamedName() != null) {
			saveRecord();
		}
		else if (App.getAlertStatus()!=null && App.getAlertStatus().isOpened()) {
			// OK on the first action confirms leaving, so preview and recording are stopped before
			// finishing. OK on the second action relaunches this screen with "restart", so
			// SetToneErrorAlert is skipped.
			if (App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstAction()) {  //if yes
				if (mediaPlayer != null && mediaPlayer.isPlaying())
					mediaPlayer.stop();
				if (isRecording)
					audioRecorder.stop();
				finish();
			} else if (App.getAlertStatus().isOKSelected() && !App.getAlertStatus().isFirstAction()) { //if no
				App.setAlertStatus(null);
				Intent intent = new Intent(MusicRecordingActivity.this, MusicRecordingActivity.class);
				intent.putExtra("restart", true);
				startActivity(intent);
				finish();
			}
			// Cleared after every branch so the same alert answer is handled only once.
			App.setAlertStatus(null);
		}else
			isProceed = false;

	}


	@Override
	public void onBackPressed() {
		// While recording or previewing, leaving first needs confirmation through AlertsActivity;
		// the answer comes back through App.getAlertStatus in onResume.
		if(isRecording)
			backtoLast();
		else{
			if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
				backtoLast();
			}
			else {
				if (mediaPlayer!=null && mediaPlayer.isPlaying())
					mediaPlayer.stop();
				if (isRecording)
					audioRecorder.stop();
				finish();
			}
		}
	}

	/**
	 * Opens the leave-confirmation alert without stopping anything; stopping happens only if
	 * onResume sees a confirming answer.
	 */
	private void backtoLast() {
		Intent i = new Intent(this, AlertsActivity.class);
		i.putExtra("msg", getResources().getString(R.string.back_screen));
		startActivity(i);
	}

	private void init()
	{
		App.setFont(R.id.tv_title,this);
		App.setFont(R.id.tv_subtitle,this);
		App.setFont(R.id.tv_start_record, this);
		App.setFont(R.id.tv_end_record, this);
		App.setFont(R.id.tv_proceed, this);
		App.setFont(R.id.tv_startover, this);
		App.setFont(R.id.tv_preview, this);
		App.setFont(R.id.tv_preview_your_records, this);
		App.setFont(R.id.tv_saveas_draft, this);

		myChronometer = (Chronometer)findViewById(R.id.chronometer);
		myChronometer.setOnChronometerTickListener(this);
		img = (ImageView)findViewById(R.id.animationView);
		frameAnimation = (AnimationDrawable) img
				.getBackground();
		// Without a wired headset, the music stream is set to 3/5 of its maximum using integer
		// math; a maximum of 15 gives 15*3/5 = 9.
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (!audioManager.isWiredHeadsetOn()){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*3/5, 0);
		}
	}

	private void initAudioRecorder()
	{
		//audio - sample rate:44100 - encoding:PCM 16 bit
		audioRecorder = new AudioRecorder(true,
				MediaRecorder.AudioSource.MIC,
				44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		recordingTonePath=App.generateTonePath();
		recordingToneFullPath=App.getInternalPath(this)+recordingTonePath;

		// The output file lives in getFilesDir() under the same relative name that
		// recordingToneFullPath is built from, so both refer to one file.
		audioRecorder.setOutputFile(this.getFilesDir(), recordingTonePath);
		seekBar = (SeekBar) findViewById(R.id.progressBar);
		seekBar.setOnSeekBarChangeListener(this);
		// Stays disabled until manageTone starts a preview.
		seekBar.setEnabled(false);
		iWebView=(WebView)findViewById(R.id.wv_track);
		iWebView.setVisibility(View.GONE);
		mProgressDialog = new ProgressDialog(this); 
		mProgressDialog.setMessage(getResources().getString(R.string.loading_long_patient));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);		
	}

	/**
	 * Record-button entry point, with the same three-way cache check as onActivityResult.
	 */
	@SuppressLint("SetJavaScriptEnabled") public void startRecordingButtonAction(View view) {
		findViewById(R.id.relative_record).setVisibility(View.GONE);
		findViewById(R.id.scroll_stop).setVisibility(View.VISIBLE);
		File dir = this.getDir("Ranan", 0);
	    File  infohtml = new File(dir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".html");
	    File  audio = new File(dir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".aac");
	    if(infohtml.exists() && audio.exists()){
	    	mProgressDialog.show();
			htmlText = infohtml.getAbsolutePath().toString();
		    File f1 = new File(dir,App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "")+".wav");
		    backgroundTrack = f1.getAbsolutePath().toString();
			iWebView.setVisibility(View.VISIBLE);
			iWebView.getSettings().setUseWideViewPort(true);
			iWebView.getSettings().setLoadWithOverviewMode(true);
			iWebView.getSettings().setJavaScriptEnabled(true);
			iWebView.setOnTouchListener(new View.OnTouchListener() {			
		    	@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
		    	}
		    });	
			iWebView.loadUrl("file://"+htmlText);
			isRecording = true;
			if(!isCancelled){
				iHandler = new Handler();
				AsyncTaskExecutor.executeConcurrently(new StartTaskAsyncTask(this,found, backgroundTrack, iHandler, mProgressDialog, updateSongTime,
						audioRecorder, myChronometer, iWebView, img, frameAnimation));
			}			
	    }else if(infohtml.exists() && !audio.exists()){
	    	fileWithinMyDirHTML = infohtml;
	    	showDialog(DIALOG_DOWNLOAD_PROGRESS);
			AsyncTaskExecutor.executeConcurrently(new DownloadWavFileAsyncTask(this, this, fileWithinMyDirMP3, saveCashing,running, mProgressDialogCounter), new String[0]);
	    }else{
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
			AsyncTaskExecutor.executeConcurrently(new DownloadHTMLFileAsyncTask(
					this, this, isDownloading, dir, running, mProgressDialogCounter), new String[0]); 
	    }
	}
	public void endMusicRecordingButtonAction(View view) {
		// Tears down everything a take started: the recorder, the background sound via SoundUtil,
		// the animation, the chronometer and the WebView sync loop.
		audioRecorder.stop();
		isRecording = false;
		findViewById(R.id.scroll_stop).setVisibility(View.GONE);
		findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
		SoundUtil.getInstance().stop();
		img.setVisibility(View.INVISIBLE);
		if (frameAnimation.isRunning()){
			frameAnimation.stop();
		}
		myChronometer.stop();
		if (iHandler != null)
			iHandler.removeCallbacks(updateSongTime);
		// getToneTime reads back the saved file's duration in whole seconds; a 3.9 s take gives 3
		// and shows the short-sound alert. A read failure returns 0 and also counts as too short.
		if (getToneTime() < 4) {
			findViewById(R.id.relative_processing).setVisibility(View.GONE);
			Intent i = new Intent(MusicRecordingActivity.this,
					AlertsActivity.class);
			i.putExtra("msg", getResources().getString(R.string.short_sound));
			i.putExtra("isActionTwo", true);
			startActivity(i);
		}else{
			findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
			img.setVisibility(View.INVISIBLE);
		}	
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Mixing runs only with a wired headset. ConvertAudioAsyncTask reports the mixed path to
		// ready(), which makes it the tone path that saveRecord stores.
		if (audioManager.isWiredHeadsetOn()){
			App.setToneSplitFullPath(backgroundTrack);
			AsyncTaskExecutor.executeConcurrently(new ConvertAudioAsyncTask(this,this,true,backgroundTrackConverted,mixedFullPath,recordingToneFullPath));
		}
	}

	/**
	 * Returns to the record panel and stops any preview.
	 */
	public void startoverButtonAction(View view) {
		findViewById(R.id.relative_processing).setVisibility(View.GONE);
		findViewById(R.id.relative_record).setVisibility(View.VISIBLE);
		if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer=SingleMediaPlayer.getInstance();
		}
		seekBar.setEnabled(false);
		seekBar.setProgress(0);
		myChronometer.setVisibility(View.INVISIBLE);
		findViewById(R.id.relative_stop_action).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
		// Rebuilds the recorder and takes a new path from App.generateTonePath before the next
		// take.
		initAudioRecorder();
		isCancelled = false;
	}

	public void proceedButtonAction(View view) {
		// Guards against a double tap opening two rename screens; onResume clears the flag if the
		// user comes back without saving.
		if(isProceed) return;
		findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
		if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		Intent intent = new Intent(this, RenameToneActivity.class);
		intent.putExtra("BackToHome", false);
		startActivity(intent);
		isProceed = true;
	}

	public void previewButtonAction(View view) {
		manageTone();
	}

	@Override
	public void saveAsDraftButtonAction(View view) {
		Intent intent = new Intent(this, RenameToneActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a Record from the current take and the selected track and stores it; it is called
	 * only from onResume after a rename.
	 */
	private void saveRecord() {
		App.recordingSession = new RecordingSession();
		DatabaseHandler dbHandler = DatabaseHandler.getInstance(this);

		Record tone = new Record();
		tone.setTonePath(recordingToneFullPath);
		Date currentDate = Calendar.getInstance().getTime();
		tone.setRecordngDate(currentDate.toLocaleString() + "");
		tone.setToneName(App.getRenamedName());
		tone.setStatus("UnSubmitted");
		tone.setToneMode("music");
		tone.setCy_id(App.getSelectedTrack().getTrackCopyRight());
		tone.setPlayTime(getToneTime());
		tone.setProviderId(App.getSelectedTrack().getProviderId());
		tone.setEnableEdit(false);

		// The new id is the last stored record's id plus one, so a last id of 7 gives 8. If the
		// external data folder or its Database subfolder is missing, both are created and the id
		// is 1.
		File ff1 = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data);
		File ffAppDb = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data+ "/Database");
		if (ff1.exists() && ffAppDb.exists()) {
			if (dbHandler!= null && dbHandler.Get_Total_RECORDS()>0) {
				Record rec = (Record)dbHandler.Get_RECORDS().get(dbHandler.Get_Total_RECORDS()-1);
				tone.setRecordId(rec.getRecordId()+1);
			} else {
				tone.setRecordId(1);
			}

		} else {
			if (!ff1.exists())
				ff1.mkdir();
			if(!ffAppDb.exists())
				ffAppDb.mkdir();
			tone.setRecordId(1);
		}
		// Cleared before adding the row so a later onResume does not save the same take twice.
		App.setRenamedName(null);
		dbHandler.Add_Track(tone);
		dbHandler.close();
		// Destination order: proceed goes to PreviewActivity with the id, path and duration; then
		// home goes to MainActivity; otherwise the records list. The last two clear the task.
		if (isProceed) {
			isProceed = false;
			App.recordingSession = new RecordingSession();
			App.recordingSession.recordedAudioItem=new AudioItem();
			App.recordingSession.recordedAudioItem.filePath = recordingToneFullPath;
			App.setToneFullPath(App.recordingSession.recordedAudioItem.filePath);

			Intent i = new Intent(MusicRecordingActivity.this, PreviewActivity.class);
			i.putExtra("recordId", tone.getRecordId());
			i.putExtra(App.EFFECTED_RECORD_PATH, recordingToneFullPath);
			i.putExtra("recordTime", getToneTime());
			i.putExtra("isNormal", false);
			i.putExtra("isIslamic", false);
			startActivity(i);
			finish();
		}else if(backHome){
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		else {
			Intent i = new Intent(MusicRecordingActivity.this, MyRecordsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Toggles the preview: a second tap while playing stops it and resets the button image.
	 */
	private void manageTone() {
		if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer=SingleMediaPlayer.getInstance();
			seekBar.setEnabled(false);
			findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
		} else {
			mediaPlayer=SingleMediaPlayer.getInstance();
			try {
				FileInputStream fis = new FileInputStream(recordingToneFullPath);
				try {
					// The player is given the file descriptor before the stream is closed in
					// finally.
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
				// Seek bar units are milliseconds, matching the getCurrentPosition values that
				// run() writes.
				seekBar.setMax(mediaPlayer.getDuration());

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						//when it is done to play
						findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
						// After completion the field points to the singleton again, so the next
						// tap takes the play branch and sets a fresh data source.
						mediaPlayer=SingleMediaPlayer.getInstance();

					}
				});

				mediaPlayer.start();
				findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.stop_small_preview);

				seekBar.setProgress(0);
				seekBar.setEnabled(true);
				seekBar.setVisibility(View.VISIBLE);
				// A background thread runs run() to move the seek bar while the preview plays.
				new Thread(this).start();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}		
	}

	@Override
	public void run() {
		// Polls every 500 ms until playback stops or the position reaches the duration, then
		// resets the bar to 0. An interrupted sleep returns without resetting it.
		int currentPosition = mediaPlayer.getCurrentPosition();
		int total = mediaPlayer.getDuration();
		while (mediaPlayer!=null && mediaPlayer .isPlaying() && currentPosition<total) {
			try {
				Thread.sleep(500);
				currentPosition = mediaPlayer.getCurrentPosition();
			} catch (Exception e) {
				return;
			}
			seekBar.setProgress(currentPosition);
		}
		seekBar.setProgress(0);
	}

	/**
	 * Probes the take's length by preparing the shared player on recordingToneFullPath. It returns
	 * whole seconds, truncated, so 4999 ms gives 4, and 0 on any caught failure.
	 */
	private int getToneTime()
	{
		MediaPlayer mediaPlayer=SingleMediaPlayer.getInstance();
		try {
			FileInputStream fis = new FileInputStream(recordingToneFullPath);
			try {
				mediaPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			return mediaPlayer.getDuration()/1000;
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Every 10 ms, sends the background player's position in milliseconds to the page's
	 * updateTimeMillis script function. It reposts itself until removeCallbacks is called in the
	 * end action or onDestroy.
	 */
	private Runnable updateSongTime = new Runnable() {
		public void run() {
			SoundUtil.getInstance();
			if (SoundUtil.getMediaPlayer()!=null && SoundUtil.getMediaPlayer().isPlaying()) {
				iCurrentTimeMillis = SoundUtil.getMediaPlayer().getCurrentPosition();
			}
			iWebView.loadUrl("javascript:updateTimeMillis("+iCurrentTimeMillis+")");
			iHandler.postDelayed(this, 10);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops preview, background sound and the sync loop so no callback touches the WebView
		// after destruction.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		SoundUtil.getInstance().stop();
		if (iHandler != null)
			iHandler.removeCallbacks(updateSongTime);
		super.onDestroy();

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			// run() also triggers this with fromUser false, and those calls are ignored; only user
			// drags seek a playing preview. Any exception disables the bar.
			if (mediaPlayer!=null && (mediaPlayer.isPlaying())) {
				if (fromUser)
					mediaPlayer.seekTo(progress);
			}else if(mediaPlayer == null){
				this.seekBar.setProgress(0);
			}		
		}catch (Exception e) {
			this.seekBar.setEnabled(false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private File fileWithinMyDirHTML = null, fileWithinMyDirMP3 = null;
	boolean running = true;
	private boolean isDownloading = false;

	@Override
	protected Dialog onCreateDialog(int idd) {
		switch (idd) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			if(!running)
			      return null;
			if (!isFinishing()) {
				mProgressDialogCounter = new ProgressDialog(this,R.style.MyTheme);
				mProgressDialogCounter.setMessage(getResources().getString(R.string.downloading));
				mProgressDialogCounter.setMax(100);

				mProgressDialogCounter.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				mProgressDialogCounter.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialogCounter.setProgressDrawable(this.getResources().
						getDrawable(R.drawable.custom_progress_bar_horizontal));
				mProgressDialogCounter.setIndeterminate(false);
				
				mProgressDialogCounter.setCancelable(false);
				mProgressDialogCounter.show();
				// The dialog is not cancelable by the user, but the cancel() call in onPause fires
				// this listener, which clears running.
				mProgressDialogCounter.setOnCancelListener(new Dialog.OnCancelListener() {
				    public void onCancel(DialogInterface dialog) {
				        running = false;
				    }
				});
				return mProgressDialogCounter;				
			}
		}
		
		return null;
	}

	@Override
	protected void onPause() {
		// Leaving during preview only stops it. Leaving during recording ends the take the same
		// way the end button does.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
		} else if (isRecording) {
			audioRecorder.stop();
			isRecording = false;
			findViewById(R.id.scroll_stop).setVisibility(View.GONE);
			findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
			SoundUtil.getInstance().stop();
			img.setVisibility(View.INVISIBLE);
			if (frameAnimation.isRunning()){
				frameAnimation.stop();
			}
			myChronometer.stop();
			// Unless the user pressed home, the short-take warning and headset mixing run as in
			// endMusicRecordingButtonAction.
			if(!backHome){
				if (getToneTime() < 4) {
					findViewById(R.id.relative_processing).setVisibility(View.GONE);
					Intent i = new Intent(MusicRecordingActivity.this,AlertsActivity.class);
					i.putExtra("msg", getResources().getString(R.string.short_sound));
					i.putExtra("isActionTwo", true);
					startActivity(i);
				}else{
					findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
					img.setVisibility(View.INVISIBLE);
				}	
				AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.isWiredHeadsetOn()){
					App.setToneSplitFullPath(backgroundTrack);
					AsyncTaskExecutor.executeConcurrently(new ConvertAudioAsyncTask(this,this,true,backgroundTrackConverted,mixedFullPath,recordingToneFullPath));
				}
			} else 
				if(isDownloading){
					running = false;
			    	if (fileWithinMyDirMP3 != null && fileWithinMyDirMP3.exists()) {
						fileWithinMyDirMP3.delete();
					}
			    	if (fileWithinMyDirHTML != null && fileWithinMyDirHTML.exists()) {
			    		fileWithinMyDirHTML.delete();
					}
					if (mProgressDialogCounter != null && mProgressDialogCounter.isShowing()) {
						mProgressDialogCounter.cancel();
					}
					finish();
					startActivity(new Intent(this,MusicRecordingActivity.class));

			    }
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_home) {
			// The processing panel is visible once a take has ended, so home then asks through
			// saveOriginalRecord whether to save or discard.
			if (findViewById(R.id.relative_processing).getVisibility() == View.VISIBLE) {
				saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.save), getString(R.string.discard));

			} else {
				// Set before startActivity and finish so the onPause that follows sees it.
				backHome = true;
				Intent i = new Intent(this, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		} else if(v.getId()==R.id.back){
			if (findViewById(R.id.relative_processing).getVisibility() == View.VISIBLE) {
				// Back during a take ends it, then either warns that it is too short or asks
				// through saveOriginalRecord.
				if (isRecording) {
					audioRecorder.stop();
					isRecording = false;
					findViewById(R.id.relative_stop).setVisibility(View.GONE);
					myChronometer.stop();
					if (getToneTime() < 4) {
						findViewById(R.id.relative_processing).setVisibility(View.INVISIBLE);
						Intent i = new Intent(MusicRecordingActivity.this,
								AlertsActivity.class);
						i.putExtra("msg", getResources().getString(R.string.short_sound));
						i.putExtra("isActionTwo", true);
						startActivity(i);
					}else{
						findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
						img.setVisibility(View.INVISIBLE);
						saveOriginalRecord(getResources().getString(R.string.back_preview_txt),
								getString(R.string.ok), getString(R.string.cancel));
					}
				} else	{
					if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
						saveOriginalRecord(getResources().getString(R.string.back_preview_txt),
								getString(R.string.ok), getString(R.string.cancel));
					}
					else {
						if (mediaPlayer!=null && mediaPlayer.isPlaying())
							mediaPlayer.stop();
						if (isRecording)
							audioRecorder.stop();
						saveOriginalRecord(getResources().getString(R.string.back_preview_txt),
								getString(R.string.ok), getString(R.string.cancel));
					}
				} 
			} else {
				findViewById(R.id.relative_processing).setVisibility(View.INVISIBLE);
				// getInt gives 0 when "lastId" is missing, so App.catId becomes 0 in that case.
				if (getIntent()!=null && getIntent().getExtras()!=null) {
					App.catId = getIntent().getExtras().getInt("lastId");
				}
				finish();
			}
		}else{
			// Any other clicked view behaves like the system back press.
			if(isRecording)
				backtoLast();	
			else{
				if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
					backtoLast();
				}
				else {
					if (mediaPlayer!=null && mediaPlayer.isPlaying())
						mediaPlayer.stop();
					if (isRecording)
						audioRecorder.stop();
					finish();
				}
			}
		}

	}

	@Override
	public void ready(Object... objects) {
		if(objects[0] instanceof DownloadHTMLFileAsyncTask){
			fileWithinMyDirHTML = (File) objects[1];
			// When the HTML finishes, the audio download starts next under a new progress dialog.
			if(saveCashing){		    	
		    	showDialog(DIALOG_DOWNLOAD_PROGRESS);
		    	AsyncTaskExecutor.executeConcurrently(new DownloadWavFileAsyncTask(this, this, fileWithinMyDirMP3, saveCashing,running, mProgressDialogCounter), new String[0]);
		    }else{
		    	dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		    	saveCashing = true;
		    }
		}else if(objects[0] instanceof DownloadWavFileAsyncTask){
			fileWithinMyDirMP3 = (File) objects[1];			
			if(running && !isCancelled && mProgressDialogCounter != null && mProgressDialogCounter.isShowing()) mProgressDialogCounter.dismiss();
		    // When the audio finishes and the chain is still running, the WebView is set up and
		    // recording starts, as in the cached path.
		    if(saveCashing && running){
		    	isDownloading = false;
		    	MusicData music = new MusicData();
				music.setMusicBg(fileWithinMyDirMP3.getAbsolutePath());
				backgroundTrack = fileWithinMyDirMP3.getAbsolutePath();
				music.setMusicHtml("file://"
						+ fileWithinMyDirHTML.getAbsolutePath());
				htmlText = "file://"+fileWithinMyDirHTML.getAbsolutePath();
				if(!isCancelled && mProgressDialog != null){
					mProgressDialog.show();
					iWebView.setVisibility(View.VISIBLE);
					iWebView.getSettings().setUseWideViewPort(true);
					iWebView.getSettings().setLoadWithOverviewMode(true);
					iWebView.getSettings().setJavaScriptEnabled(true);
					iWebView.getSettings().setBuiltInZoomControls(true);
					iWebView.setClickable(false);
					iWebView.setOnTouchListener(new View.OnTouchListener() {
					    @Override
					    public boolean onTouch(View v, MotionEvent event) {
					    	return true;
					    }
					});
					iWebView.loadUrl(htmlText);
					isRecording = true;
					if(!isCancelled){
						iHandler = new Handler();
						AsyncTaskExecutor.executeConcurrently(new StartTaskAsyncTask(this,found, backgroundTrack, iHandler, mProgressDialog, updateSongTime,
								audioRecorder, myChronometer, iWebView, img, frameAnimation));
					}
				}
		    }else
		    	saveCashing = true;
		}else if(objects[0] instanceof ConvertAudioAsyncTask){
			mixedFullPath = (String) objects[2];
			// The mixed file replaces the raw take as the path that saveRecord and the preview
			// use.
			recordingToneFullPath = mixedFullPath;
		}
	}


	@Override
	public void error(Object error) {
		// The error object is cast to String, shown as a toast, and the screen closes.
		String errorMsg = (String) error;
		Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		// Elapsed time since the chronometer's base; the cast applies to time before the division,
		// so 90500 ms gives 90.
		long time = SystemClock.elapsedRealtime() - chronometer.getBase();
		int seconds = (int) time / 1000;

		//this condition limits the recording time to 90 seconds
		if (seconds == 90) {
			// The chronometer ticks about once a second, so the equality is met once. A click on
			// the end-record view stops the take at the 90-second limit.
			findViewById(R.id.iv_end_record).performClick();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_max), Toast.LENGTH_LONG).show();
		}
	}	
}
