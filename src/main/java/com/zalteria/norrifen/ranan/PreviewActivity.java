/*
 * Lets the user preview a processed recording, select a range of 4 to 45 seconds of it, play that
 * range, share it as a video, upload it or save the session as a draft. onCreate prepares a
 * MediaPlayer on the input file only to learn its duration, builds the range seek bar and, for
 * recordings that are not the user's own, starts an initial split. Play, share and upload each
 * start SplitAudioAsyncTask with a request code, and ready() receives every task result,
 * dispatching on the type of data[0]. Upload is a chain of split, PreviewConvertAudioAsyncTask,
 * TaskFinderAsynctask and a database update, and it is entered from onResume after the terms
 * screen returns. The selection fields startSeconds, endSeconds and playtime are updated by the
 * seek bar listener and read when each task is created, so a task always sees the current
 * selection.
 */
package com.zalteria.norrifen.ranan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.ffmpeg.Clip;
import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.ShellUtils;
import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.asynctasks.MixEffectAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.PreviewConvertAudioAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.SplitAudioAsyncTask;
import com.zalteria.norrifen.ranan.asynctasks.TaskFinderAsynctask;
import com.zalteria.norrifen.ranan.entity.EffectsStatus;
import com.zalteria.norrifen.ranan.entity.RangeSeekBar;
import com.zalteria.norrifen.ranan.entity.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.utils.AppUtil;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.ConnectionUtil;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import nl.ixdevan.multimedia.audio.player.PlayerCompletationListiner;
import nl.ixdevan.multimedia.audio.player.WavePlayer;

/**
 * Handles clicks, range changes, wave-player and MediaPlayer completion, and results from the
 * async tasks through ready() and error().
 */
public class PreviewActivity extends BaseActivity implements OnClickListener,
		Runnable, PlayerCompletationListiner, OnRangeSeekBarChangeListener<Integer>,
		OnCompletionListener,onReadyListener {
	/**
	 * Created in saveAsDraft and handed to MixEffectAsyncTask; onPause and onDestroy dismiss it so
	 * it does not stay on screen after the activity leaves.
	 */
	private ProgressDialog dialog;


	boolean shareWav = false;

	private RangeSeekBar<Integer> seekBar;

	private WavePlayer player;



	private Handler handler;
	private TextView startChronometer;
	private TextView endChronometer;
	private ImageView playButton;
	private ImageButton uploadButton;
	private ImageButton shareButton;


	/**
	 * Selected maximum as of the previous range change; comparing it with the new maximum tells
	 * which thumb moved when the range exceeds 45 seconds.
	 */
	private int lastMaxValue;

	private int recordedId;


	/**
	 * Input length in whole seconds, truncated, so 47900 ms gives 47.
	 */
	private int totalSeconds;
	private boolean playing;

	/**
	 * Passed to every split task and reset to false on each range change and preview; while true,
	 * share skips splitting and upload shows the uploaded-before toast.
	 */
	private boolean makeCropBefore = false;
	private MediaPlayer mp;


	ViewGroup layout_2;

	/**
	 * Path from the App.EFFECTED_RECORD_PATH extra, used by both media players, the wave player,
	 * the split task, and as the tone path stored after an upload.
	 */
	private String inputFilePath;

	private int startSeconds;

	private int endSeconds;

	/**
	 * Read from the same "recordId" extra as recordedId, but through Bundle.getInt, so a missing
	 * extra gives 0 here and -1 in recordedId.
	 */
	private int currentRecordId = -1;

	/**
	 * Length of the selection in seconds, endSeconds minus startSeconds; passed to the split and
	 * task-finder tasks.
	 */
	private int playtime=0;
	private MediaPlayer mPlayer;
	/**
	 * When true, no split runs in onCreate, and onResume finishes the activity whenever an alert
	 * result is pending.
	 */
	private boolean isMyRec=false;

	private String MyPREFERENCES = "Show Terms";
	SharedPreferences sharedpreferences;
    /**
     * Set by the upload button just before the terms screen opens, then cleared in onResume so the
     * upload checks run once per click.
     */
    private boolean uploadClicked=false;
	
	
	
	/**
	 * True after a successful mix in share(), so a later share reuses outVideo without mixing
	 * again; any range change clears it.
	 */
	private boolean mixShare=false;	
	/**
	 * Visible while the upload tasks run; ready() and onClick read its visibility to know whether
	 * an upload is in progress.
	 */
	View uploadProgress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		uploadClicked=false;
		App.setFont(R.id.tv_title, this);
		App.setFont(R.id.tv_play, this);
		uploadProgress=findViewById(R.id.pg_upload);
		uploadProgress.setVisibility(View.GONE);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


		recordedId=getIntent().getIntExtra("recordId",-1);
		inputFilePath=getIntent().getStringExtra(App.EFFECTED_RECORD_PATH);
		// The launching intent must carry extras, since getExtras() returns null without them and
		// these calls would throw.
		isMyRec=getIntent().getExtras().getBoolean("isMyrec");
		currentRecordId=getIntent().getExtras().getInt("recordId");

		mp = SingleMediaPlayer.getInstance();

		try {

			FileInputStream inputStream = new FileInputStream(inputFilePath);
			try {
				// The stream is closed in finally right after setDataSource, because the player
				// works from the file descriptor it was given.
				mp.setDataSource(inputStream.getFD());
			} finally {
				inputStream.close();
			}
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}

		totalSeconds = (int) (mp.getDuration() / 1000);

		endChronometer = ((TextView) this.findViewById(R.id.chronoEnd));
		startChronometer = ((TextView) this.findViewById(R.id.chronoStart));

		startChronometer.setText(App.getFormattedDate(0, 0));

		seekBar = new RangeSeekBar<Integer>(0, totalSeconds, this);
		seekBar.setOnRangeSeekBarChangeListener(this);

		layout_2 = (ViewGroup) this.findViewById(R.id.seekBarContainer);
		layout_2.addView(seekBar);

		// The initial selection is 0 to min(total, 45): a 120-second file gives 0..45 and playtime
		// 45, a 30-second file gives 0..30.
		endSeconds = totalSeconds;
		startSeconds = 0;

		// the selected range is limited to 45 seconds
		if (endSeconds > 45)
			endSeconds = 45;

		seekBar.setSelectedMaxValue(endSeconds);
		lastMaxValue = endSeconds;

		// AppUtil keeps start and duration as hh:mm:ss strings; a playtime of 45 gives "00:00:45".
		AppUtil.setStartTime(getFormattedDate(startSeconds / (60 * 60),
				startSeconds % (60 * 60) / 60, startSeconds % 60));
		playtime=(endSeconds - startSeconds);
		AppUtil.setDurationTime(getFormattedDate(playtime / (60 * 60),
				playtime % (60 * 60) / 60, playtime % 60));
		
	
		if(!isMyRec) {
			// Request code 1 has no branch in ready(), so this split only does the work of the
			// task itself.
			splitAudio(1);
		}
		// The end label shows mm:ss of the playtime, which equals the selected maximum here
		// because the selection starts at 0.
		String finalTime=App.getFormattedDate(playtime % (60 * 60) / 60,
				playtime % 60);

		endChronometer.setText(finalTime);

		playButton = (ImageView) this.findViewById(R.id.player2);

		shareButton=(ImageButton)findViewById(R.id.share);

		uploadButton =(ImageButton)findViewById(R.id.upload);
		
		playButton.setOnClickListener(this);
		playButton.setSoundEffectsEnabled(false);

		this.findViewById(R.id.ringtone).setOnClickListener(this);

		// Stops playback; when opened from "MyAlbums" it only finishes, otherwise, for a normal
		// recording, it reopens RecordingEffectsActivity with the record id, category flags and
		// "back" set before finishing.
		this.findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {

						if (mp != null && mp.isPlaying())
							mp.stop();
						if(getIntent().getBooleanExtra("MyAlbums", false))
						finish();
						else
						{
							if(getIntent().getExtras().getBoolean("isNormal")){

							Intent intent = new Intent(PreviewActivity.this,
									RecordingEffectsActivity.class);
							intent.putExtra("recordId", currentRecordId);
							intent.putExtra(
									"isNormal",
									getIntent().getExtras().getBoolean(
											"isNormal"));

							intent.putExtra(
									"isIslamic",
									getIntent().getExtras().getBoolean(
											"isIslamic"));

							intent.putExtra("back", true);
							startActivity(intent);
						}
						finish();
					}}
		});

		// The wave player reports completion to completed() through this listener.
		player = new WavePlayer(inputFilePath, this);

		handler = new Handler();

		mPlayer = SingleMediaPlayer.getInstance();

		try {
			// Only the data source is set here; for a preview, ready() prepares and starts the
			// player for the split tone.
			mPlayer.setDataSource(inputFilePath);
			mPlayer.setOnCompletionListener(this);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Only when the display language is English are these two buttons given other backgrounds.
		if(Locale.getDefault().getDisplayLanguage().equals("English")) {
			findViewById(R.id.share).setBackgroundResource(R.drawable.share);
			findViewById(R.id.upload).setBackgroundResource(R.drawable.ring);
		} 

		((ImageButton)(findViewById(R.id.share))).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp != null && mp.isPlaying()) {
					playButton.setImageResource(R.drawable.preveiw_big);
					mp.stop();
					}
				// Without a previous crop, the split task runs first with code 2, and its result
				// reaches share() through ready().
				if (makeCropBefore)
					share();
				else {
					splitAudio(2);

				}
			}
		});

		((ImageButton)(findViewById(R.id.upload))).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResume reads this flag when the terms screen closes and then decides whether
				// the upload may start.
				uploadClicked=true;
				Intent intent = new Intent(PreviewActivity.this,
							TermsAndServicesActivity.class);
				startActivity(intent);
			}
		});

		
		
		

		findViewById(R.id.btn_home).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Id and path are stored on App before BackToHome so they are still available if
				// the user leaves without saving.
				App.currentRecordId = currentRecordId;
				App.inputFilePath = inputFilePath;
				BackToHome(PreviewActivity.this, getResources().getString(
						R.string.back_without_saving), true,
						"PreviewActivity",                      currentRecordId);

			}
		});

		/********************************************************
		 * 
		 * SEND SCREEN NAME
		 * 
		 ********************************************************/

		if (getIntent().getExtras().getBoolean("isNormal")) {

			// The screen name sent depends on the category: normal recordings are islamic or
			// entertainment, all others music.
			if (getIntent().getExtras().getBoolean("isIslamic"))

				App.sendScreenName(this, "Islamic: Manage your Tone");

			else

				App.sendScreenName(this,
						"Entertainment: Manage your Tone");

		} else

			App.sendScreenName(this, "Music: Manage your Tone");

	}

	@Override
	protected void onPause() {
		if (mp != null && mp.isPlaying()) {
			// Stopping playback here also resets the play icon, so the button does not show stop
			// when the user returns.
			playButton.setImageResource(R.drawable.preveiw_big);
			mp.stop();
		}
  if(dialog!=null)
        dialog.dismiss();
		super.onPause();

	}

	private void discardChanges() {

		// Clears the task and shows the back-without-saving prompt; onResume reopens
		// RecordingEffectsActivity when OK is chosen on this third-action prompt.
		Intent intent = new Intent(PreviewActivity.this, AlertsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("msg",
				getResources().getString(R.string.back_without_saving));
		intent.putExtra("isThirdActionDouble", true);
		intent.putExtra("goToRecordAgain", "yes");

		startActivity(intent);

	}

	public void upload(){
		// Without a connection only a toast is shown; otherwise convertAudio starts the upload
		// chain, which continues in ready().
		if(!ConnectionUtil.hasConnection(this)) {
			Toast.makeText(
					this.getApplicationContext(),
					getResources().getString(R.string.no_connection),
					Toast.LENGTH_LONG).show();
		} else {
			convertAudio();

		}
	}
	private void splitAudio(int i) {
		// Code i comes back in ready() as data[1]: 0 previews, 2 shares, 3 uploads. makeCropBefore
		// and playtime are read now, at the time of the call.
		AsyncTaskExecutor.executeConcurrently(new SplitAudioAsyncTask(this, this, i, makeCropBefore, inputFilePath, player,currentRecordId,playtime));
	}

	private void convertAudio() {
		// The views are passed so the task can show progress and disable controls while it runs;
		// its completion reaches ready().
		AsyncTaskExecutor.executeConcurrently(new PreviewConvertAudioAsyncTask(this, this, uploadProgress, playButton, uploadButton, shareButton, seekBar));
	}

	// formats as hh:mm:ss
	private String getFormattedDate(int hour, int minute, int sec) {
		
		// Values under 10 get a leading zero and larger ones are kept whole, so (0, 1, 5) gives
		// "00:01:05" and 120 hours gives "120".
		String h=(hour<10)?"0"+hour:String.valueOf(hour);
		String m=(minute<10)?"0"+minute:String.valueOf(minute);
		String s=(sec<10)?"0"+sec:String.valueOf(sec);
		return h+":"+m+":"+s;
	}

	
	/**
	 * The parent directory is created if needed. Errors are logged and the destination is deleted.
	 */
	private void copyFile(String src, String dst) {
		InputStream in;
		OutputStream out;

		try {

			File file = new File(dst).getParentFile();
			if (file != null && !file.exists())
				file.mkdirs();

			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.flush();
			out.close();

		}

		catch (FileNotFoundException fnfe1) {
			new File(dst).delete();
			Log.e("tag", fnfe1.getMessage());

		} catch (Exception e) {
			new File(dst).delete();
			Log.e("tag", e.getMessage());
		}

	}

	/**
	 * Video produced by the last successful mix; reused by share() while mixShare is true.
	 */
	private File outVideo;
	File fileOut;
	String outPath = "";

	private void share() {

		Calendar cal = Calendar.getInstance();

		// A new mix is made only when neither a previous crop nor a previous mix is valid;
		// otherwise the existing outVideo is shared again.
		if (!makeCropBefore && !mixShare) {

			// Names the output with the current time in milliseconds, so each mix writes a new
			// file.
			outVideo = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data, "share_" + cal.getTimeInMillis()
					+ ".mp4");

			// share.wav is a fixed file reused by every share and created in advance when missing.
			fileOut = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data, "share.wav");

			if (!fileOut.exists()) {

				try {
					fileOut.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			

			if (outVideo.exists())
				outVideo.delete();

			// Copies the split tone into share.wav; if the copy fails copyFile deletes the file
			// and the exists check returns before any mix starts.
			copyFile(App.getToneSplitFullPath(),
					fileOut.getAbsolutePath().toString());
			if (!fileOut.exists())
				return;

			// Shows a non-cancelable dialog, writes the bundled clip for the category to external
			// storage, combines it with share.wav into outVideo through FfmpegController, then
			// opens ShareActivity when nothing failed.
			AsyncTaskExecutor.executeConcurrently(new AsyncTask() {
				ProgressDialog mProgressDialog;
				File inputVideoFile;
				String inputVideo;
				boolean failed;

				@Override
				protected void onPreExecute() {

					mProgressDialog = new ProgressDialog(PreviewActivity.this,
							ProgressDialog.THEME_HOLO_DARK);
					mProgressDialog.setMessage(getResources().getString(
							R.string.loading_long_patient));
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();

				}

				@Override
				protected Object doInBackground(Object... arg0) {

					inputVideo = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/Ranan/Demo" + ".ts";

					inputVideoFile = new File(inputVideo);

					// Picks the bundled clip the same way the screen name is chosen: islamic or
					// entertainment for normal recordings, music otherwise.
					if (getIntent().getExtras().getBoolean("isNormal")) {

						if (getIntent().getExtras().getBoolean("isIslamic")) {
							try {
								CopyRAWtoSDCard(R.raw.islamic, inputVideo);
							} catch (IOException e) {
								e.printStackTrace();
								failed = true;
							}
						}

						else {
							try {
								CopyRAWtoSDCard(R.raw.entertainment, inputVideo);
							} catch (IOException e) {
								e.printStackTrace();
								failed = true;
							}
						}
					}

					else
						try {
							CopyRAWtoSDCard(R.raw.music, inputVideo);
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}

					// A failed clip copy only sets failed; the combine step still runs, and the
					// flag takes effect in onPostExecute.
					String effectSound = fileOut.getAbsolutePath().toString();
					Clip effectAudioClip = new Clip(effectSound);

					final Clip inputVideoClip = new Clip(inputVideo);

					Clip output = new Clip(outVideo.getAbsolutePath()
							.toString());
					try {

						FfmpegController fc = new FfmpegController(
								PreviewActivity.this);
						fc.combineAudioAndVideo(inputVideoClip, effectAudioClip,
								output, new ShellUtils.ShellCallback() {
									@Override
									public void shellOut(String shellLine) {
										System.out.println(shellLine);
									}

									@Override
									public void processComplete(int exitValue) {
										System.out.println(exitValue);

										// When the process completes, any "repeated.mp4" left in
										// the same directory is deleted.
										File outVideoConverted = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data,
												"repeated" + ".mp4");

										if (outVideoConverted.exists())
											outVideoConverted.delete();

									}
								});

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						failed = true;
					} catch (IOException e1) {
						e1.printStackTrace();
						failed = true;
					} catch (Exception e1) {
						e1.printStackTrace();
						failed = true;
					}

					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Success lets later shares skip mixing until the range changes.
					mixShare = !failed;
					// deleteOnExit only schedules removal for when the VM exits; the clip stays on
					// disk until then.
					if (inputVideoFile.exists())
						inputVideoFile.deleteOnExit();

					mProgressDialog.dismiss();
					if (failed)
						return;

					Intent shareIntent = new Intent(PreviewActivity.this,
							ShareActivity.class);
					shareIntent.putExtra("sharePath", outVideo
							.getAbsolutePath().toString());
					startActivity(shareIntent);
				}
			});

		} else {

			// Reuses the video from the previous mix without running ffmpeg again.
			Intent shareIntent = new Intent(PreviewActivity.this,
					ShareActivity.class);
			shareIntent.putExtra("sharePath", outVideo.getAbsolutePath()
					.toString());
			startActivity(shareIntent);

		}
		shareWav = true;
	}

	private void CopyRAWtoSDCard(int id, String path) throws IOException {
		// Copies in 32 KB chunks until read returns 0 or less; if the output cannot be opened the
		// input is closed before the exception is rethrown, and both streams are closed in
		// finally.
		InputStream in = getResources().openRawResource(id);
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		byte[] buff = new byte[32 * 1024];
		int read = 0;

		try {
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	@Override
	protected void onDestroy() {
		
		// Stops both players and dismisses the draft dialog before the activity is destroyed.
		if(player!=null)
		     player.stopPlaying();
		if(mPlayer!=null&&mPlayer.isPlaying())
		     mPlayer.stop();
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (mp != null && mp.isPlaying())
			mp.stop();
		// Same navigation as the back arrow: finish for "MyAlbums", otherwise return to
		// RecordingEffectsActivity when the recording is normal.
		if(getIntent().getBooleanExtra("MyAlbums", false))
			finish();
			else {
		if(getIntent().getExtras().getBoolean("isNormal")){
		Intent intent = new Intent(PreviewActivity.this,
				RecordingEffectsActivity.class);
		intent.putExtra("recordId", currentRecordId);
		intent.putExtra("isNormal",
				getIntent().getExtras().getBoolean("isNormal"));

		intent.putExtra("isIslamic",
				getIntent().getExtras().getBoolean("isIslamic"));

		intent.putExtra("back", true);
		startActivity(intent);
	}
		finish();
	}}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The draft flag is cleared before saving so the save runs once; an opened alert is
		// handled only when no draft save is pending.
		if(App.isSaveAsDraft()){
			App.setSaveAsDraft(false);
			saveAsDraft(null);
			
		}
		
		else if (App.getAlertStatus() != null
				&& App.getAlertStatus().isOpened()) {
			// For the user's own recordings any returned alert simply closes this screen.
			if(isMyRec){
				finish();
				
			}else
			if (App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isFirstActionDouble()) {
				// OK on a first-action alert restores the controls that the upload task disabled
				// and hides the progress indicator.
				App.getAlertStatus().setOKSelected(false);
				
				uploadProgress.setVisibility(View.GONE);
				playButton.setEnabled(true);
				shareButton.setEnabled(true);
				uploadButton.setEnabled(true);
				seekBar.setEnabled(true);
			}



			else if (App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isThirdActionDouble()) {
				Intent intent = new Intent(PreviewActivity.this,
						RecordingEffectsActivity.class);
				App.getAlertStatus().setOKSelected(false);
				intent.putExtra("recordId", currentRecordId);
				intent.putExtra("back", true);
				intent.putExtra("isIslamic", getIntent().getExtras()
						.getBoolean("isIslamic"));

				intent.putExtra("isNormal", getIntent().getExtras().getBoolean(
						"isNormal"));

				startActivity(intent);

				finish();

			}
			// Clearing the status makes each alert result handled only once.
			App.setAlertStatus(null);
		}
		
		
		if(uploadClicked){
			uploadClicked=false;
			
				// The upload goes on only when the stored "reminderCheckBox" value is "ok";
				// otherwise returning from the terms screen does nothing.
				if (sharedpreferences.getString("reminderCheckBox", "")
						.equals("ok")) {
					if (makeCropBefore) {

						Toast.makeText(
								this.getApplicationContext(),
								getResources().getString(
										R.string.uploaded_before),
								Toast.LENGTH_LONG).show();
          
					}else if((DatabaseHandler
							.getInstance(PreviewActivity.this)
							.getNumberOfUnderProcessingTones()) >= 3){


						// With three or more tones already under processing, a limit dialog is
						// shown instead of starting the upload.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);


						builder.setTitle(getString(R.string.exceed_upload_limit_title))
								.setMessage(getString(R.string.exceed_upload_limit_message))
								.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						builder.show();
						
					}
					else {
						
                        App.sendEvent(this, "Ring Tone click for uploading in Manage Your Tone Screen" );
						// Splits with code 3, so the fresh cut reaches upload() through ready().
						splitAudio(3);

					}

				}
		
		}
	}

	@Override
	public void onClick(View v) {

		if (v == playButton) {
			// Stopping halts both players; starting resets the crop flag and splits with code 0,
			// so the preview plays the current selection.
			if (playing) {
				playing = false;
				
				mPlayer.stop();
				  player.stopPlaying();
				playButton.setImageResource(R.drawable.preveiw_big);
			} else {
				playing = true;
					playButton.setImageResource(R.drawable.stop);
					makeCropBefore = false;
					
					splitAudio(0);

				
			}

		} else {
			// Any other registered view, such as the ringtone button, ends in discardChanges() in
			// every branch.
			if (mPlayer != null && mPlayer.isPlaying()) {
		
                discardChanges();
                
                
			}else
				
				// wait animation progress is visible means that file (asyncTask) is processing
			if (uploadProgress.getVisibility()==View.VISIBLE) {
		
				discardChanges();
				
				
			}
			
			else{
		
				discardChanges();
			}
		}

	}

	@Override
	public void run() {
		// Polls every 500 ms while mp plays and stops once the position in seconds reaches
		// startSeconds plus endSeconds; any exception ends the loop.
		while (mp.isPlaying()) {

			try {
				if (mp.getCurrentPosition() / 1000 >= (startSeconds + endSeconds)) {
					stopPlaying();
				}
				Thread.sleep(500);
			} catch (Exception e) {
				break;
			}
		}

	}

	private void stopPlaying() {

		playButton.setImageResource(R.drawable.preveiw_big);

		mp.stop();
		mPlayer.stop();

		try {
			// A stopped MediaPlayer must be prepared again before it can start; failures here are
			// ignored.
			mp.prepare();

		} catch (Exception e) {
		}

	}

	@Override
	public void completed() {
		// The Handler was created on the main thread in onCreate, so the icon change runs there
		// even when the wave player reports from another thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				playButton.setImageResource(R.drawable.preveiw_big);

			}
		});

	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue,
			Integer maxValue) {
		// Any range change makes earlier crops and mixes stale, so the next share or upload splits
		// again.
		makeCropBefore = false;
		mixShare=false;

		// A selection shorter than 4 seconds, such as 10..13, is reset to 0..totalSeconds, capped
		// at 45 seconds, and an alert is shown.
		if ((Integer) maxValue - (Integer) minValue < 4) {

			seekBar.setSelectedMaxValue(Math.min(totalSeconds, 45));
			seekBar.setSelectedMinValue(0);

			Intent intent = new Intent(this, AlertsActivity.class);

			intent.putExtra("msg",
					getResources().getString(R.string.define_sound));
			intent.putExtra("isActionTwo", true);

			startActivity(intent);

		}
		// When only the minimum thumb moved the maximum is unchanged, so the maximum is pulled to
		// min + 45; otherwise the minimum is pushed to max − 45. From 0..45, dragging the max to
		// 60 gives 15..60; from 30..60, dragging the min to 5 gives 5..50.
		if ((Integer) maxValue - (Integer) minValue > 45) {
			if (lastMaxValue == (Integer) maxValue) {
				seekBar.setSelectedMaxValue((Integer) minValue + 45);
			} else {
				seekBar.setSelectedMinValue((Integer) maxValue - 45);
			}
		}

		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			playButton.setImageResource(R.drawable.preveiw_big);
		}

		// Values are read back from the seek bar so that the adjusted range, not the raw
		// arguments, is stored.
		lastMaxValue = (Integer) seekBar.getSelectedMaxValue();
		endSeconds = (Integer) lastMaxValue;
		startSeconds = (Integer) seekBar.getSelectedMinValue();

		AppUtil.setStartTime(getFormattedDate(startSeconds / (60 * 60),
				startSeconds % (60 * 60) / 60, startSeconds % 60));

		playtime=(endSeconds - startSeconds);
		
		AppUtil.setDurationTime(getFormattedDate(playtime / (60 * 60),
				playtime % (60 * 60) / 60, playtime % 60));

		// Labels show minutes and seconds without an hour part, so 75 seconds is passed as 1
		// minute and 15 seconds.
		endChronometer.setText(App.getFormattedDate(
				(Integer) seekBar.getSelectedMaxValue() / 60,
				(Integer) seekBar.getSelectedMaxValue() % 60));

		startChronometer.setText(App.getFormattedDate(
				(Integer) seekBar.getSelectedMinValue() / 60,
				(Integer) seekBar.getSelectedMinValue() % 60));

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playButton.setImageResource(R.drawable.preveiw_big);
		// Stopping on completion leaves mPlayer stopped, so the next preview sets it up again in
		// ready().
		mPlayer.stop();
	}




	@Override
	public void saveAsDraftButtonAction(View view) {
		saveAsDraft(view);

	}

	RecordingSession recordingSession;
	private void saveAsDraft(View view) {
		// save recording session to sharedPrefrence
		
		if(!getIntent().getExtras().getBoolean("isNormal")){
			
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.tone_saved), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, MyRecordsActivity.class));
			finish();
			

		}else{
		
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK); 
		recordingSession=App.recordingSession;
		if(recordingSession==null||recordingSession.recordedAudioItem==null||recordingSession.recordedAudioItem.filePath==null){
			finish();
		}else{
		if(getIntent().getExtras().getBoolean("isNormal")) {

			if(getIntent().getExtras().getBoolean("isIslamic")) 
				App.SaveRecordingSession(this,recordedId,"PreviewActivity","islamic",view);

			else

				App.SaveRecordingSession(this,recordedId,"PreviewActivity","entertainment",view);

		} else

			App.SaveRecordingSession(this,recordedId,"PreviewActivity","music",view);

		

		// MixEffectAsyncTask runs after the session is saved; ready() then stores the mixed file
		// as a record and opens MyRecordsActivity.
		AsyncTaskExecutor.executeConcurrently(new MixEffectAsyncTask(this,this,dialog)); 
		}
		}
	}



	

	
	private void setStatus(int id,String path) {
		// Loads the saved EffectsStatus or starts a new one, sets the back effect id and path,
		// marks it normal with volume -1, and saves it back.
		EffectsStatus status = (EffectsStatus) new SavePrefs(this,
				EffectsStatus.class).load();
		if (status == null)
			status = new EffectsStatus();
		status.setEffectIdBack(id);
		status.setOriginalBackPath(path);
		status.setNoraml(true);
		status.setEffectBackVolume(-1);
		new SavePrefs(this, EffectsStatus.class).save(status);
	}


	@Override
	public void ready(Object... data) {
		// data[0] is the reporting task; for splits data[1] is the request code, for the task
		// finder it is the upload result.
		if(data[0] instanceof MixEffectAsyncTask){
		
					// Saves the mixed file as the record for recordedId.
					App.saveRecord(PreviewActivity.this,recordingSession.mixedAudioItem.filePath,recordedId);
					
					Toast.makeText(this.getApplicationContext(),
							getString(R.string.tone_saved), Toast.LENGTH_LONG).show();
					startActivity(new Intent(this, MyRecordsActivity.class));
					finish();
		} else if(data[0] instanceof SplitAudioAsyncTask){
				int requestCode = (Integer) data[1];
				if(requestCode==0) {

                    //preview button click
						if (player.isPlaying())
							player.stopPlaying();
						else {					
							try {
								mPlayer = SingleMediaPlayer.getInstance();
								FileInputStream inputStream = new FileInputStream(App.getToneSplitFullPath());
							mPlayer.setDataSource(inputStream.getFD());


								inputStream.close();
								mPlayer.setOnCompletionListener(this);
								mPlayer.prepare();
								mPlayer.start();

								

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
				} else if(requestCode==2){
						//share button clicked
						share();
						// The renamed name is cleared after the share or upload has started.
						App.setRenamedName(null);
				} else if(requestCode==3){
						//upload button clicked
						upload();
						App.setRenamedName(null);
				  }
		
			} else if(data[0] instanceof PreviewConvertAudioAsyncTask){
					// Conversion finished, so the task finder receives share.wav, the playtime and
					// the views it must restore.
					AsyncTaskExecutor.executeConcurrently(new TaskFinderAsynctask(this, this, currentRecordId, fileOut, playtime, uploadProgress, playButton, uploadButton, shareButton));
		} else if(data[0] instanceof TaskFinderAsynctask){
			// Acts only while the progress indicator is visible, so a result is ignored after
			// onResume has already restored the controls.
			if(uploadProgress.getVisibility()==View.VISIBLE){
				uploadProgress.setVisibility(View.GONE);
				playButton.setEnabled(true);
				shareButton.setEnabled(true);
				uploadButton.setEnabled(true);
				seekBar.setEnabled(true);
				

				
				if((Boolean)data[1]) {
					Toast.makeText(this.getApplicationContext(),getResources().getString(R.string.uploaded_successfully),	Toast.LENGTH_LONG).show();
				startActivity(new Intent(this, MyRecordsActivity.class));
				finish();
			
			} else {
				
				// App flags decide which alert a failed upload shows, with a plain failure toast
				// when neither flag is set.
				if(App.isSessionExpired){
					startActivity(new Intent(this, SessionExpiredAlert.class));
				} else if(App.isUnsubscribedUser){
					startActivity(new Intent(this, UnsubscribedUserAlert.class));
					
				} else {
					
				Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.uploaded_fail), Toast.LENGTH_LONG).show();
				}
				
			}
			// Whatever the outcome, every stored record whose id matches recordedId gets
			// inputFilePath as its tone path through Update_In_Upload.
			DatabaseHandler db = DatabaseHandler
					.getInstance(PreviewActivity.this);
			Record record = new Record();

			if (db.Get_Total_RECORDS() > 0) {

				for (int i = 0; i < db.Get_RECORDS().size(); i++) {

					if (db.Get_RECORDS().get(i).getRecordId() == recordedId) {

						record = db.Get_RECORDS().get(i);
						record.setTonePath(inputFilePath);
						db.Update_In_Upload(record);
						db.close();
					}
				}

			}

		}

	}
	}

	/**
	 * Errors reported by the tasks through this callback are ignored.
	 */
	@Override
	public void error(Object data) {
		
	}	
}
