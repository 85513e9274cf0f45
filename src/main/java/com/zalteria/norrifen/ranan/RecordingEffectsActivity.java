/*
 * Lets the user pick a voice effect for a recording, renders it with SoX into a new WAV file,
 * plays it back, and then goes on to a preview, goes back, or saves a draft. onCreate builds the
 * effect grid, restores earlier choices when the "back" extra is set, and calls playAnotherEffect.
 * That method starts AddVoiceEffectAsyncTask, which runs sox off the UI thread and reports to
 * ready(), and ready() either plays the result or opens PreviewActivity. The next button starts
 * MixEffectAsyncTask, whose result also arrives in ready(). State is shared through the static
 * recordingSession, the EffectsStatus preferences written by setStatus, and App flags read in
 * onResume.
 */
package com.zalteria.norrifen.ranan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.ranan.adapter.RecordingEffectsAdapter;
import com.zalteria.norrifen.ranan.asynctasks.MixEffectAsyncTask;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.entity.EffectsStatus;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.sourceforge.sox.Sox;

public class RecordingEffectsActivity extends BaseActivity implements
		onReadyListener {

	/**
	 * Static and public, so other classes can reach the current session; onCreate replaces it with
	 * App.recordingSession, and every playback call in this class goes through it.
	 */
	public static RecordingSession recordingSession;

	/**
	 * Index i here matches position i in recordingEffectsList, because fillSoundEffects adds one
	 * entry per element in this order; addRecordingEffect compares an entry's name against these
	 * ids to choose the sox arguments.
	 */
	public static final int RECORDING_EFFECTS_NAME[] = { R.string.none,
			R.string.speed, R.string.reverb, R.string.tempo,
			R.string.highpass, R.string.pitch1, R.string.pitch3,
			R.string.pitch4, R.string.flanger,
			R.string.tremolo };
	private GridView recordingEffectsGridView;

	private Chronometer startChronometer;
	private TextView endChronometer;
	public ProgressDialog dialog;
	private ImageView recordingAmountEffect;
	private SeekBar effectAmountSeekBar;

	private ImageButton playButton;
	private SeekBar playerSeekBar;

	private ArrayList<Effect> recordingEffectsList;
	private RecordingEffectsAdapter recordingEffectsAdapter;

	/**
	 * The recording the effect is applied to; it stays the same for the life of the screen, while
	 * outputFilePath is replaced on every render.
	 */
	private String inputFilePath;
	private String outputFilePath = "";

	private String soundDuration;

	/**
	 * True only after the last sox run returned 0; ready() copies it from the task, and the next
	 * button and onResume use it to choose between the effected file and the original.
	 */
	private boolean effectApplied = false;

	private boolean isIslamic;
	/**
	 * Compared with the adapter's selection in the next-button handler; nothing shown here assigns
	 * it after its initial -1.
	 */
	private int lastSelectedPosition = -1;

	private int recordedId = -1;

	/**
	 * Set by saveAsDraft so that ready() saves the record and opens the records list instead of
	 * the preview once the mix finishes.
	 */
	private boolean isDraft = false;

	/**
	 * The effect amount loaded at start (30, or the saved volume); the next button compares it
	 * with the seek bar to see whether the amount changed.
	 */
	private int lastEffectAmount;

	/**
	 * Set false in onCreate and onResume, so the first effect result after either one is not
	 * played; only later results with play=true start playback.
	 */
	private boolean playAfterMix;

	/**
	 * Order matters here: the effect list and adapter must exist before the "back" restore, which
	 * reads list entries and sets the adapter selection, and recordingSession must be assigned
	 * before the seek bar listener can fire from setProgress.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recording_effects);

		// The subtitle text contains a step number; for the isIslamic flow the "4" becomes "3" (or
		// the localized R.string.three outside English), otherwise it stays 4 and is only
		// localized when the display language is not English.
		if (getIntent().getExtras().getBoolean("isIslamic")) {
			TextView tv = (TextView) findViewById(R.id.tv_subtitle);
			if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
				tv.setText(tv.getText().toString()
						.replace("4", getString(R.string.three)));
			} else {
				tv.setText(tv.getText().toString().replace("4", "3"));
			}
		} else {
			if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
				TextView tv = (TextView) findViewById(R.id.tv_subtitle);
				tv.setText(tv.getText().toString()
						.replace("4", getString(R.string.four)));
			}
		}

		recordingAmountEffect = (ImageView) findViewById(R.id.record_amounteffect);

		// One dialog is shared by the effect and mix tasks; each task shows it in its constructor
		// and hides it when it finishes, and it can't be cancelled by the user.
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		dialog.setMessage(getString(R.string.loading_long_patient));
		dialog.setCancelable(false);

		startChronometer = (Chronometer) findViewById(R.id.chronoStart);

		recordingEffectsList = new ArrayList<Effect>();
		fillSoundEffects();

		recordingEffectsGridView = (GridView) findViewById(R.id.recordingGrid);

		recordingEffectsAdapter = new RecordingEffectsAdapter(this,
				recordingEffectsList, recordingEffectsGridView);
		recordingEffectsGridView.setAdapter(recordingEffectsAdapter);

		playButton = (ImageButton) findViewById(R.id.btn_play);
		effectAmountSeekBar = (SeekBar) findViewById(R.id.recording_volume);

		// Set before the listener is attached, so this first value does not stop playback or
		// change the amount image.
		effectAmountSeekBar.setProgress(30);

		effectAmountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Releasing the thumb renders the effect again at the new amount; the bar stays
			// disabled until AddVoiceEffectAsyncTask.onPostExecute re-enables it, so only one
			// render is started per release.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				playAnotherEffect();
				seekBar.setEnabled(false);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Every change, whether from the user or from setProgress, stops playback and resets
			// the timer; the exception is swallowed so the amount image is still updated.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					recordingSession.stopPlaying();
					startChronometer.setBase(SystemClock.elapsedRealtime());
					startChronometer.stop();
				} catch (Exception e) {
				}

				changeSoundAmountImage(progress);
			}
		});

		lastEffectAmount = 30;

		recordingSession = App.recordingSession;

		playerSeekBar = (SeekBar) findViewById(R.id.soundseekBarItem);

		// Coming back from a later screen: the effect amount, the input path and, if one was
		// chosen, the effect selection are restored from the saved EffectsStatus. If nothing was
		// saved, the fields keep their defaults.
		if (getIntent().getExtras().getBoolean("back")) {
			SavePrefs<EffectsStatus> x = new SavePrefs<EffectsStatus>(this,
					EffectsStatus.class);
			EffectsStatus st = x.load();
			if (st != null) {

				lastEffectAmount = st.getEffectRecVolume();

				effectAmountSeekBar.setProgress(lastEffectAmount);

				isIslamic = getIntent().getExtras().getBoolean("isIslamic");

				recordedId = getIntent().getExtras().getInt("recordId");

				inputFilePath = st.getOriginalBackPath();
				// -1 means no effect was stored; otherwise the stored id is used as a position
				// both into recordingEffectsList and into the adapter.
				if (st.getEffectIdRec() != -1) {
					effectApplied = false;
					outputFilePath = st.getOriginalRecPath();
					effectAmountSeekBar.setProgress(st.getEffectRecVolume());
					recordingSession.recordedAudioItem.fileRawId = recordingEffectsList
							.get(st.getEffectIdRec()).getEffectId();
					recordingEffectsAdapter.setLastSelectedPosition(st
							.getEffectIdRec());
					recordingEffectsAdapter.notifyDataSetChanged();
				} else {
					effectApplied = false;
				}

				changeSoundAmountImage(lastEffectAmount);
			}
		} else {

			// A fresh start takes the recording path and record id from the intent extras.
			isIslamic = getIntent().getExtras().getBoolean("isIslamic");
			if (getIntent().getExtras() != null) {
				inputFilePath = getIntent().getStringExtra(
						App.EFFECTED_RECORD_PATH);
				recordedId = getIntent().getExtras().getInt("recordId");
			}

		}

		recordingSession.setRecordedAudioItem(inputFilePath);

		recordingSession.initPlayer(playButton, playerSeekBar, startChronometer);
		// getDuration returns whole seconds, and the display keeps only minutes and seconds: 125 s
		// gives 2 and 5, and 3725 s also gives 2 and 5 because whole hours are dropped.
		int originalRecordTime = getDuration(inputFilePath);

		endChronometer = (TextView) findViewById(R.id.chronoEnd);

		soundDuration = App.getFormattedDate(
				(originalRecordTime % 3600 / 60), originalRecordTime % 60);
		endChronometer.setText(soundDuration);

		// Chooses which file the mix step receives, stores the selected grid position as
		// fileRawId, and starts MixEffectAsyncTask; ready() handles its result.
		findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				recordingSession.stopPlaying();
				recordingSession.recordingEffectsAudioItem = new AudioItem();
				recordingSession.recordingEffectsAudioItem.fileRawId = recordingEffectsAdapter
						.getLastSelectedPosition();

				// If the selection or the amount differs from the stored values and position 0 is
				// not selected, the rendered file is used only when the last render succeeded. If
				// both match and a render succeeded, the rendered file is used. In every other
				// case the rendered file is used when its path is non-empty, and the original
				// otherwise.
				if ((lastSelectedPosition != recordingEffectsAdapter
						.getLastSelectedPosition() && recordingEffectsAdapter
						.getLastSelectedPosition() != 0)
						|| (lastEffectAmount != effectAmountSeekBar
								.getProgress() && recordingEffectsAdapter
								.getLastSelectedPosition() != 0)) {
					if (effectApplied) {
						recordingSession.recordingEffectsAudioItem.filePath = outputFilePath;
					} else {
						recordingSession.recordingEffectsAudioItem.filePath = inputFilePath;
					}
				} else if (effectApplied
						&& recordingEffectsAdapter.getLastSelectedPosition() == lastSelectedPosition
						&& effectAmountSeekBar.getProgress() == lastEffectAmount) {
					recordingSession.recordingEffectsAudioItem.filePath = outputFilePath;
				} else {
					if (outputFilePath != null && !outputFilePath.equals(""))
						recordingSession.recordingEffectsAudioItem.filePath = outputFilePath;
					else
						recordingSession.recordingEffectsAudioItem.filePath = inputFilePath;
				}

				AsyncTaskExecutor.executeConcurrently(new MixEffectAsyncTask(
						RecordingEffectsActivity.this,
						RecordingEffectsActivity.this, dialog), new String[0]);
			}
		});

		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackToHome(RecordingEffectsActivity.this, getResources()
						.getString(R.string.back_without_saving), false,
						"RecordingEffectsActivity", recordedId);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		// Reset just before the first render, so its result is not auto-played; see ready().
		playAfterMix = false;

		playAnotherEffect();

		// The screen name reported depends on the flow: step 3 for isIslamic, step 4 otherwise,
		// and only when the isNormal extra is set.
		if (getIntent().getExtras().getBoolean("isNormal")) {
			if (isIslamic)
				App.sendScreenName(this,
						"Islamic:Step3: Choose Voice Effects");
			else
				App.sendScreenName(this,
						"Entertainment:Step4: Choose Voice Effects");

		}

	}

	/**
	 * Stops playback and starts a new render of the selected effect into a new file, with
	 * play=true, so ready() plays the result unless it is the first result after onCreate or
	 * onResume.
	 */
	public void playAnotherEffect() {

		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();

		long time = Calendar.getInstance().getTimeInMillis();
		// Uses the current time in milliseconds, so each render writes its own file instead of
		// overwriting the one that may be playing.
		outputFilePath = App.getInternalPath(this) + "Recording_Effect_" + time
				+ ".wav";
		Log.e("ranan", "playAnotherEffect");
		recordingSession.recordingEffectsAudioItem = new AudioItem();
		recordingSession.recordingEffectsAudioItem.filePath = outputFilePath;
		recordingSession.recordingEffectsAudioItem.fileRawId = recordingEffectsAdapter
				.getLastSelectedPosition();

		// The task reads the seek bar on its background thread and gets effectApplied only as a
		// starting value; its own result replaces that value in ready().
		AsyncTaskExecutor.executeConcurrently(new AddVoiceEffectAsyncTask(
				RecordingEffectsActivity.this, RecordingEffectsActivity.this,
				recordingEffectsList, recordingEffectsAdapter, inputFilePath,
				outputFilePath, true, effectApplied, effectAmountSeekBar,
				dialog), new String[0]);

	}

	@Override
	public void saveAsDraftButtonAction(View view) {

		saveAsDraft(view);
	}

	/**
	 * Stops playback, saves the effect status and the session, then starts a mix with isDraft set
	 * so that ready() saves the record and leaves for MyRecordsActivity. The category passed is
	 * "music" when isNormal is false, and otherwise "islamic" or "entertainment" depending on
	 * isIslamic.
	 */
	private void saveAsDraft(View v) {
		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();

		setStatus(recordingEffectsAdapter.getLastSelectedPosition(),
				inputFilePath, outputFilePath);

		if (getIntent().getExtras().getBoolean("isNormal")) {
			if (isIslamic)
				App.SaveRecordingSession(this, recordedId,
						"RecordingEffectsActivity", "islamic", v);
			else
				App.SaveRecordingSession(this, recordedId,
						"RecordingEffectsActivity", "entertainment", v);

		} else {
			App.SaveRecordingSession(this, recordedId,
					"RecordingEffectsActivity", "music", v);
		}

		// The mix needs a recordingEffectsAudioItem; if none exists, one is created that points at
		// the unprocessed recording.
		if (recordingSession.recordingEffectsAudioItem != null) {

			recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordingEffectsAudioItem.filePath;

		} else {
			recordingSession.recordingEffectsAudioItem = new AudioItem();
			recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordedAudioItem.filePath;
		}
		isDraft = true;
		AsyncTaskExecutor.executeConcurrently(new MixEffectAsyncTask(this, this,
				dialog), new String[0]);

	}

	/**
	 * Playback is stopped whenever the screen leaves the foreground, so audio doesn't keep running
	 * behind another activity.
	 */
	@Override
	protected void onPause() {

		if (recordingSession.isPlaying()) {

			recordingSession.stopPlaying();

		}

		super.onPause();
	}

	/**
	 * Runs one sox command that applies the chosen effect to inputFilePath and writes
	 * outputFilePath, then reports the task itself, the play flag, the success flag and the output
	 * path to the listener.
	 */
	public class AddVoiceEffectAsyncTask extends
			AsyncTask<String, Void, String> {

		private onReadyListener readyListener;
		private ArrayList<Effect> recordingEffectsList;
		private RecordingEffectsAdapter recordingEffectsAdapter;
		private Activity activity;
		private String inputFilePath;
		private String outputFilePath;
		private boolean play;
		private boolean effectApplied;
		private Sox sox;
		private SeekBar effectAmountSeekBar;
		private ProgressDialog dialog;
		private String soxBin;

		public AddVoiceEffectAsyncTask(Activity activity,
				onReadyListener readyListener,
				ArrayList<Effect> recordingEffectsList,
				RecordingEffectsAdapter recordingEffectsAdapter,
				String inputFilePath, String outputFilePath, boolean play,
				boolean effectApplied, SeekBar effectAmountSeekBar,
				ProgressDialog dialog) {
			this.activity = activity;
			this.readyListener = readyListener;
			this.recordingEffectsList = recordingEffectsList;
			this.recordingEffectsAdapter = recordingEffectsAdapter;
			this.inputFilePath = inputFilePath;
			this.outputFilePath = outputFilePath;
			this.play = play;
			this.effectApplied = effectApplied;
			this.effectAmountSeekBar = effectAmountSeekBar;
			this.dialog = dialog;
			// The dialog is shown in the constructor, on the thread that creates the task, rather
			// than in onPreExecute; it is skipped if the activity is finishing or the dialog is
			// already open, and errors from show() are ignored.
			if (!activity.isFinishing() && !dialog.isShowing()) {
				try {
					dialog.show();
				} catch (Exception e) {
				}

			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// The effect is looked up at the index App.isEffectChanged() returns, not at the
			// adapter's selection.
			Effect effect = recordingEffectsList.get(App.isEffectChanged());
			Log.e("ranan", "playAnotherEffect name=" + effect.getEffectName());
			addRecordingEffect(effect.getEffectName(), inputFilePath);

			return "Added";
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		/**
		 * Dismisses the dialog, passes the result to ready(), and then re-enables the amount seek
		 * bar that onStopTrackingTouch disabled.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
			}
			readyListener.ready(this, play, effectApplied, outputFilePath);
			effectAmountSeekBar.setEnabled(true);
		}

		// Builds the sox command line for the selected effect, scaled by the seek bar amount
		private void addRecordingEffect(int effectName, String inputPath) {

			// Reset first, so the flag ends up true only when sox returns 0; a non-zero code or an
			// exception leaves it false.
			effectApplied = false;
			sox = new Sox(activity);

			soxBin = sox.SoxBin();

			// The seek bar value scales most effects; when it is 0, each branch uses its own fixed
			// value instead of the formula.
			int amount = effectAmountSeekBar.getProgress();

			ArrayList<String> cmdParams = new ArrayList<String>();
			cmdParams.add(soxBin);
			cmdParams.add(inputPath);
			cmdParams.add(outputFilePath);

			// SoX echo takes gain-in, gain-out, delay in milliseconds and decay; at amount 30 the
			// delay is 300 ms, and at 0 it is 10 ms.
			if (effectName == R.string.reverb) {
				cmdParams.add("echo");
				if (amount != 0) {
					cmdParams.add("0.8");
					cmdParams.add("0.88");
					cmdParams.add(amount * 10 + "");
					cmdParams.add("0.4");
				} else {
					cmdParams.add("0.8");
					cmdParams.add("0.88");
					cmdParams.add(10 + "");
					cmdParams.add("0.4");
				}

			}

			else if (effectName == R.string.echo) {
				cmdParams.add("echo");
				if (amount != 0) {
					cmdParams.add("0.8");
					cmdParams.add("0.88");
					cmdParams.add(100 + "");
					cmdParams.add(amount * 0.008f + "");
				} else {
					cmdParams.add("0.8");
					cmdParams.add("0.88");
					cmdParams.add(100 + "");
					cmdParams.add(0.0 + "");
				}

			}

			else if (effectName == R.string.flanger) {
				// Flanger runs with SoX defaults and ignores the amount.
				cmdParams.add("flanger");
			}

			else if (effectName == R.string.stretch) {
				cmdParams.add("stretch");
				if (amount != 0)
					cmdParams.add((amount * (1.0f / 3.0f)) + "");
				else
					cmdParams.add(0.0 + "");
			}

			else if (effectName == R.string.treble) {
				cmdParams.add("treble");
				if (amount != 0)
					cmdParams.add((amount) + "");
				else
					cmdParams.add(0.0 + "");
			}

			else if (effectName == R.string.tremolo) {
				// Tremolo with a fixed speed of 50 and the amount used directly as depth, for
				// example 30.
				cmdParams.add("tremolo");
				if (amount != 0) {
					cmdParams.add(50 + "");
					cmdParams.add((amount) + "");
				} else {
					cmdParams.add(50 + "");
					cmdParams.add(0.0 + "");
				}

			}

			else if (effectName == R.string.fade) {
				cmdParams.add("fade");
				if (amount != 0) {
					cmdParams.add("00:00:" + (amount));
				} else {
					cmdParams.add("00:00:0");
					cmdParams.add("00:00:" + 0);
				}

			}

			else if (effectName == R.string.pitch1) {
				// SoX pitch takes cents: amount 30 gives +300, a rise of three semitones.
				cmdParams.add("pitch");
				if (amount != 0) {
					cmdParams.add((amount * 10) + "");
				} else
					cmdParams.add(0 + "");
			}

			else if (effectName == R.string.pitch2) {
				cmdParams.add("pitch");
				if (amount != 0) {
					cmdParams.add((amount * 20) + "");
				} else
					cmdParams.add(1000 + "");
			}

			else if (effectName == R.string.pitch3) {
				// Downward shift: amount 30 gives -300 cents, and 0 gives -1000.
				cmdParams.add("pitch");
				if (amount != 0) {
					cmdParams.add(-(amount * 10) + "");
				} else
					cmdParams.add(-1000 + "");
			}

			else if (effectName == R.string.pitch4) {
				// Twice the shift of pitch3: amount 30 gives -600 cents, and 0 gives -2000.
				cmdParams.add("pitch");
				if (amount != 0) {
					cmdParams.add(-(amount * 20) + "");
				} else
					cmdParams.add(-2000 + "");
			}

			else if (effectName == R.string.delay) {
				cmdParams.add("pitch");
				if (amount != 0) {
					cmdParams.add((20 * amount - 1000) + "");
				} else
					cmdParams.add(-1000 + "");
			}

			else if (effectName == R.string.speed) {
				// Factor = (50 + amount) / 50, so amount 30 gives 80 / 50 = 1.6 and amount 50
				// gives 2.0; amount 0 keeps 1.0.
				cmdParams.add("speed");
				if (amount != 0) {
					amount = 50 + amount;
					cmdParams.add((amount / 50.0f) + "");
				} else
					cmdParams.add(1.0 + "");
			}

			else if (effectName == R.string.tempo) {
				// The -m option selects SoX's music tuning; the factor is 1 + amount/166, so
				// amount 30 gives about 1.18.
				cmdParams.add("tempo");
				cmdParams.add("-m");
				if (amount != 0)
					cmdParams.add(1 + amount / 166.0f + "");
				else
					cmdParams.add(1 + "");
			}

			else if (effectName == R.string.highpass) {
				// The cutoff in Hz is 30 × amount, so amount 30 gives 900 Hz; amount 0 gives a
				// fixed 500 Hz.
				cmdParams.add("highpass");
				if (amount != 0)
					cmdParams.add((30 * amount) + "");
				else
					cmdParams.add(500 + "");
			}

			App.LengthParser lenParser = new App.LengthParser();
			try {
				// The command runs in the background thread and blocks until sox exits; the return
				// code decides effectApplied.
				int merge = sox.execSox(cmdParams, lenParser);
				if (merge != 0) {
					Log.e("ranan", "fadeAudio receieved non-zero return code!="
							+ merge);
				} else {
					Log.e("ranan", "Success");
					effectApplied = true;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Saves the current selection and paths, clears the effects item, and returns to the previous
	 * step with "back" set so that screen restores its own state. The target is
	 * IslamicBackgroundEffectsActivity for the isIslamic flow and SoundEffectsActivity otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (recordingSession != null && recordingSession.isPlaying()) {

			recordingSession.stopPlaying();
			effectAmountSeekBar.setEnabled(true);
		}

		setStatus(recordingEffectsAdapter.getLastSelectedPosition(),
				inputFilePath, outputFilePath);
		recordingSession.recordingEffectsAudioItem = null;

		Intent returnIntent = null;
		if (getIntent().getExtras().getBoolean("isIslamic")) {
			returnIntent = new Intent(this, IslamicBackgroundEffectsActivity.class);
			returnIntent.putExtra("recordId", recordedId);
			returnIntent.putExtra("isNormal", getIntent().getExtras()
					.getBoolean("isNormal"));
			returnIntent.putExtra("isIslamic", getIntent().getExtras()
					.getBoolean("isIslamic"));
			returnIntent.putExtra("recordTime", getDuration(inputFilePath));
			returnIntent.putExtra("back", true);
			startActivity(returnIntent);
		} else {
			returnIntent = new Intent(this, SoundEffectsActivity.class);
			returnIntent.putExtra("recordId", recordedId);
			returnIntent.putExtra("isNormal", getIntent().getExtras()
					.getBoolean("isNormal"));
			returnIntent.putExtra("isIslamic", getIntent().getExtras()
					.getBoolean("isIslamic"));
			returnIntent.putExtra("recordTime", getDuration(inputFilePath));
			returnIntent.putExtra("back", true);
			startActivity(returnIntent);
		}

		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();

		playAfterMix = false;

		// A draft request set elsewhere in the app is handled here and cleared first, so it runs
		// only once.
		if (App.isSaveAsDraft()) {

			App.setSaveAsDraft(false);
			saveAsDraft(null);

		} else if (App.getAlertStatus() != null
				&& App.getAlertStatus().isOpened()) {

			// The first two branches differ only in the OK choice: OK renders the effect again
			// with play=false, which sends ready() straight to PreviewActivity; the other choice
			// goes to the preview now.
			if (App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isFirstActionDouble()) {
				AsyncTaskExecutor
						.executeConcurrently(new AddVoiceEffectAsyncTask(
								RecordingEffectsActivity.this,
								RecordingEffectsActivity.this,
								recordingEffectsList, recordingEffectsAdapter,
								inputFilePath, outputFilePath, false,
								effectApplied, effectAmountSeekBar, dialog),
								new String[0]);
			} else if (!App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isFirstActionDouble()) {

				Intent intent = new Intent(this, PreviewActivity.class);
				intent.putExtra("isIslamic", isIslamic);
				intent.putExtra("recordId", recordedId);

				// Without a successful render, the original is previewed, the stored effect id is
				// set to -1, and the original recording is saved under recordedId.
				if (effectApplied) {
					intent.putExtra(App.EFFECTED_RECORD_PATH, outputFilePath);

					setStatus(
							recordingEffectsAdapter.getLastSelectedPosition(),
							inputFilePath, outputFilePath);
				} else {
					intent.putExtra(App.EFFECTED_RECORD_PATH, inputFilePath);

					setStatus(-1, inputFilePath, outputFilePath);
					App.saveRecord(this, inputFilePath, recordedId);

				}
				intent.putExtra("isNormal", getIntent().getExtras()
						.getBoolean("isNormal"));
				startActivity(intent);
				finish();

			} else if (App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isThirdActionDouble()) {
				// The third action and the plain first action both return to SoundEffectsActivity
				// with "back" set; only the first-action branch stops playback and stores the
				// current selection first.
				App.setAlertStatus(null);
				Intent in = new Intent(this, SoundEffectsActivity.class);
				in.putExtra("recordTime", getDuration(inputFilePath));
				in.putExtra("recordId", recordedId);
				in.putExtra("isNormal", getIntent().getExtras().getBoolean(
						"isNormal"));
				in.putExtra("isIslamic", getIntent().getExtras().getBoolean(
						"isIslamic"));
				in.putExtra("back", true);
				startActivity(in);

				finish();

			} else if (App.getAlertStatus().isOKSelected()
					&& App.getAlertStatus().isFirstAction()) {
				App.setAlertStatus(null);
				if (recordingSession != null && recordingSession.isPlaying()) {

					recordingSession.stopPlaying();
					effectAmountSeekBar.setEnabled(true);
				}

				setStatus(recordingEffectsAdapter.getLastSelectedPosition(),
						inputFilePath, outputFilePath);
				Intent returnIntent = new Intent(this, SoundEffectsActivity.class);
				returnIntent.putExtra("recordId", recordedId);
				returnIntent.putExtra("isNormal", getIntent().getExtras()
						.getBoolean("isNormal"));
				returnIntent.putExtra("isIslamic", getIntent().getExtras()
						.getBoolean("isIslamic"));
				returnIntent.putExtra("back", true);

				startActivity(returnIntent);
				finish();

			}

			// Cleared after every branch, so the same alert result is not handled again on the
			// next resume.
			App.setAlertStatus(null);
		}

	}

	@Override
	protected void onDestroy() {

		if (recordingSession != null && recordingSession.isPlaying()) {

			recordingSession.stopPlaying();

		}

		super.onDestroy();
	}

	// Returns the 1-based position of the effect name, or 0 if it is unknown
	public static int getRecordingEffectPosition(int effectName) {
		for (int i = 0; i < RECORDING_EFFECTS_NAME.length; i++) {
			if (RECORDING_EFFECTS_NAME[i] == effectName) {
				// Pre-increment returns i + 1: the speed id at index 1 gives 2.
				return ++i;
			}
		}
		return 0;
	}

	/**
	 * Builds one Effect per entry of RECORDING_EFFECTS_NAME, in the same order, each with a normal
	 * and a selected image for the grid.
	 */
	private void fillSoundEffects() {

		Effect recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.none);
		recordingEffect.setEffectImageSelected(R.drawable.none_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[0]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.speed);
		recordingEffect.setEffectImageSelected(R.drawable.speed_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[1]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.megaphone);
		recordingEffect.setEffectImageSelected(R.drawable.megaphone_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[2]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.tempo);
		recordingEffect.setEffectImageSelected(R.drawable.tempo_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[3]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.highpass);
		recordingEffect.setEffectImageSelected(R.drawable.highpass_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[4]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.child);
		recordingEffect.setEffectImageSelected(R.drawable.child_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[5]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.serious);
		recordingEffect.setEffectImageSelected(R.drawable.serious_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[6]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.old);
		recordingEffect.setEffectImageSelected(R.drawable.old_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[7]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.flanger);
		recordingEffect.setEffectImageSelected(R.drawable.flanger_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[8]);
		recordingEffectsList.add(recordingEffect);

		recordingEffect = new Effect();
		recordingEffect.setEffectImage(R.drawable.robot);
		recordingEffect.setEffectImageSelected(R.drawable.robot_s);
		recordingEffect.setEffectName(RECORDING_EFFECTS_NAME[9]);
		recordingEffectsList.add(recordingEffect);

	}

	/**
	 * Restarts playback through recordingSession.play and updates the end time from the effects
	 * item's file; if that fails, the exception is ignored and the old label stays.
	 */
	private void playAfterEffect() {

		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();

		recordingSession.play(this);

		try {

			int originalRecordTime = getDuration(recordingSession.recordingEffectsAudioItem.filePath);
			endChronometer = (TextView) findViewById(R.id.chronoEnd);

			soundDuration = App.getFormattedDate((originalRecordTime % 3600 / 60),
					originalRecordTime % 60);
			endChronometer.setText(soundDuration);
		} catch (Exception e) {
		}

	}

	/**
	 * Plays the unprocessed recording and shows its length; ready() calls this just before
	 * playAfterEffect.
	 */
	public void playOriginalSound() {

		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();

		recordingSession.playOriginal(this);

		int originalRecordTime = getDuration(inputFilePath);
		endChronometer = (TextView) findViewById(R.id.chronoEnd);

		soundDuration = App.getFormattedDate((originalRecordTime % 3600 / 60),
				originalRecordTime % 60);
		endChronometer.setText(soundDuration);

	}

	/**
	 * Uses the shared MediaPlayer from SingleMediaPlayer to read the length and truncates it to
	 * whole seconds; 2999 ms gives 2. Any failure, including a null or missing path, returns 0.
	 */
	private int getDuration(String filePath) {

		MediaPlayer player = SingleMediaPlayer.getInstance();
		int duration = 0;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filePath);
			player.setDataSource(fis.getFD());
			// Closing the stream right after setDataSource is allowed because MediaPlayer does not
			// need the caller's descriptor to stay open after that call returns.
			fis.close();
			player.prepare();

			duration = player.getDuration();
			duration = duration / 1000;

		} catch (Exception e) {
			e.printStackTrace();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e1) {
				}
			}
		}

		return duration;
	}

	/**
	 * Updates the saved EffectsStatus with the effect position, both paths, the current amount and
	 * the isIslamic flag. If nothing has been saved before, nothing is written, because a new
	 * status is never created here.
	 */
	private void setStatus(int effectId, String originalRecordPath,
			String effectedRecordPath) {

		SavePrefs<EffectsStatus> x = new SavePrefs<EffectsStatus>(this,
				EffectsStatus.class);
		EffectsStatus st = x.load();
		if (st != null) {

			st.setEffectRecPath(effectedRecordPath);
			st.setEffectIdRec(effectId);
			st.setOriginalRecPath(originalRecordPath);
			st.setEffectRecVolume(effectAmountSeekBar.getProgress());
			st.setIslamic(isIslamic);

			SavePrefs<EffectsStatus> y = new SavePrefs<EffectsStatus>(this,
					EffectsStatus.class);
			y.save(st);
		}

	}

	/**
	 * params[0] is the finished task and tells the two kinds of result apart; for
	 * AddVoiceEffectAsyncTask, params[1..3] are play, success and output path, in the order
	 * onPostExecute sends them.
	 */
	@Override
	public void ready(Object... params) {

		if (params[0] instanceof AddVoiceEffectAsyncTask) {

			boolean play = (Boolean) params[1];
			effectApplied = (Boolean) params[2];
			outputFilePath = (String) params[3];

			// The first play=true result after onCreate or onResume only sets the flag; each later
			// one plays the original and then the effected file, for example after each seek bar
			// release.
			if (!playAfterMix && play) {
				playAfterMix = true;
			} else {

				if (play) {
					playOriginalSound();
					playAfterEffect();
				} else {

					// A play=false result comes only from the onResume OK branch, and it opens the
					// preview with the newly rendered file.
					Intent intent = new Intent(this, PreviewActivity.class);
					intent.putExtra("isIslamic", isIslamic);
					intent.putExtra(App.EFFECTED_RECORD_PATH, outputFilePath);
					intent.putExtra("recordId", recordedId);
					intent.putExtra("isNormal", getIntent().getExtras()
							.getBoolean("isNormal"));
					setStatus(
							recordingEffectsAdapter.getLastSelectedPosition(),
							inputFilePath, outputFilePath);
					startActivity(intent);
					finish();
				}
			}
		}

		else if (params[0] instanceof MixEffectAsyncTask) {

			// For a mix result, the status stores the recorded path and the mixed path before
			// leaving the screen; the activity finishes in both cases.
			setStatus(recordingEffectsAdapter.getLastSelectedPosition(),
					recordingSession.recordedAudioItem.filePath,
					recordingSession.mixedAudioItem.filePath);
			if (isDraft) {
				App.saveRecord(this,
						recordingSession.mixedAudioItem.filePath, recordedId);
				Toast.makeText(getApplicationContext(),
						getString(R.string.tone_saved), Toast.LENGTH_LONG)
						.show();

				startActivity(new Intent(this, MyRecordsActivity.class));

			} else {
				Intent intent = new Intent(this, PreviewActivity.class);

				intent.putExtra(App.EFFECTED_RECORD_PATH,
						recordingSession.mixedAudioItem.filePath);
				intent.putExtra("recordId", recordedId);
				intent.putExtra("isIslamic", isIslamic);
				intent.putExtra("isNormal", getIntent().getExtras()
						.getBoolean("isNormal"));
				setStatus(recordingEffectsAdapter.getLastSelectedPosition(),
						inputFilePath, outputFilePath);

				startActivity(intent);
			}

			finish();
		}

	}

	@Override
	public void error(Object msg) {

	}

	/**
	 * Selects one of six amount images by steps of 20: progress 30 gives index 1 (amoun1), 100
	 * gives 5, and values of 120 or more leave the image unchanged.
	 */
	public void changeSoundAmountImage(int progress) {

		int imgIndex = progress / 20;

		if (imgIndex == 0) {

			recordingAmountEffect.setImageResource(R.drawable.amoun0);
		}
		if (imgIndex == 1) {

			recordingAmountEffect.setImageResource(R.drawable.amoun1);
		}
		if (imgIndex == 2) {

			recordingAmountEffect.setImageResource(R.drawable.amoun2);
		}
		if (imgIndex == 3) {

			recordingAmountEffect.setImageResource(R.drawable.amoun3);
		}

		if (imgIndex == 4) {

			recordingAmountEffect.setImageResource(R.drawable.amoun4);
		}
		if (imgIndex == 5) {

			recordingAmountEffect.setImageResource(R.drawable.amoun5);
		}

	}

}
