/*
 * Lets the user lay one of a fixed set of background audio clips under a recorded voice, set the
 * clip's volume, preview playback, and then continue, save a draft, or go back. When the "back"
 * extra is true, onCreate reuses the shared App.recordingSession and restores the earlier choice
 * from the stored EffectsStatus; otherwise it starts a new RecordingSession from the path in the
 * intent. The adapter's selected position indexes backgroundEffectsList, and setStatus stores it
 * before the screen is left. Saving a draft runs MixEffectAsyncTask with this activity as
 * listener, and ready() then stores the mixed file. Back navigation opens AlertsActivity, and
 * onResume reads the alert status held by App.
 */
package com.zalteria.norrifen.ranan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.ranan.adapter.IslamicBackgroundEffectsAdapter;
import com.zalteria.norrifen.ranan.asynctasks.MixEffectAsyncTask;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.entity.EffectsStatus;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;

import java.util.ArrayList;
import java.util.Locale;

public class IslamicBackgroundEffectsActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, onReadyListener {

	/**
	 * Stays empty unless a saved selection is restored, in which case it takes the stored original
	 * path. setStatus stores it as the effect path.
	 */
	private String outputFilePath = "";
	private TextView endChronometer;
	private GridView backgroundEffectsGridView;
	private IslamicBackgroundEffectsAdapter backgroundEffectsAdapter;
	private ArrayList<Effect> backgroundEffectsList;
	private ImageButton playButton;
	private Chronometer startChronometer;
	private SeekBar effectVolumeSeekBar, playerSeekBar;
	private String soundDuration;
	private ImageView soundVolume;
	private RecordingSession recordingSession;
	/**
	 * Stays -1 until onCreate reads the "recordId" extra. It is forwarded to every later screen
	 * and to the record save in ready().
	 */
	private int recordedId = -1;
	public ProgressDialog dialog;
	/**
	 * Order matters: entry i sits at list position i + 1, behind the "none" entry added first by
	 * fillBackgroundEffects. getBGEffectPosition returns the same i + 1.
	 */
	public static final int[] ISLAMIC_BG_EFFECTS_RAW = { R.raw.azan,
			R.raw.ahat, R.raw.ahat2, R.raw.ahat3, R.raw.ahat4,
			R.raw.islamicbg1, R.raw.islamicbg2 };
	private int totalSeconds;
	/**
	 * Set only on the restore path and passed on as the "back" extra, so the next screens know
	 * this flow was re-entered.
	 */
	private boolean isReturned = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_effects);

		// getDisplayLanguage names the language in the default locale, so any non-English device
		// swaps the digit "2" in the subtitle for the localized string.
		String selectedLang = Locale.getDefault()
				.getDisplayLanguage();
		if (!selectedLang.equals("English")) {
			TextView tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
			String ss = tv_subtitle.getText().toString();
			ss = ss.replace("2", getString(R.string.two));
			tv_subtitle.setText(ss);
		}
		// 2 is the dialog theme id
		dialog = new ProgressDialog(this, 2);

		startChronometer = (Chronometer) findViewById(R.id.chronoStart);
		playButton = (ImageButton) findViewById(R.id.btn_play);
		playerSeekBar = (SeekBar) findViewById(R.id.soundseekBarItem);
		soundVolume = (ImageView) findViewById(R.id.background_volumeamount);
		backgroundEffectsList = new ArrayList<Effect>();
		fillBackgroundEffects();

		backgroundEffectsGridView = (GridView) findViewById(R.id.backgroundGrid);
		effectVolumeSeekBar = (SeekBar) findViewById(R.id.background_volume);
		// The listener is attached only afterwards, so setProgress(30) fires no callback and the
		// icon is set by hand: 30 / 20 = 1 selects v1.
		effectVolumeSeekBar.setMax(100);
		effectVolumeSeekBar.setProgress(30);
		changeSoundVolumeImage(30);
		effectVolumeSeekBar.setOnSeekBarChangeListener(this);
		recordingSession = App.recordingSession;
		backgroundEffectsAdapter = new IslamicBackgroundEffectsAdapter(this,
				backgroundEffectsList, backgroundEffectsGridView);
		backgroundEffectsGridView.setAdapter(backgroundEffectsAdapter);

		// getExtras() must not be null here. A missing "back" extra reads as false and takes the
		// fresh-session branch.
		if (getIntent().getExtras().getBoolean("back")) {
			isReturned = true;
			EffectsStatus status = (EffectsStatus) new SavePrefs<EffectsStatus>(this,
					EffectsStatus.class).load();
		
			if (status != null) {
				recordedId = getIntent().getExtras().getInt("recordId");

				totalSeconds = getIntent().getExtras().getInt("recordTime");
				recordingSession
						.setRecordedAudioItem(status.getOriginalBackPath());
				recordingSession.initPlayer(playButton, playerSeekBar,
						startChronometer);
				// -1 means no saved selection. Any other value is a list position, so a saved 3
				// selects list entry 3, whose id is ISLAMIC_BG_EFFECTS_RAW[2].
				if (status.getEffectIdBack() != -1) {
					outputFilePath = status.getOriginalBackPath();
					recordingSession.backgroundAudioItem = new AudioItem();
					changeSoundVolumeImage(status.getEffectBackVolume());
					// This runs after the listener is attached, so it also pushes the saved volume
					// into the session through onProgressChanged.
					effectVolumeSeekBar.setProgress(status.getEffectBackVolume());
					recordingSession.backgroundAudioItem.fileRawId = backgroundEffectsList
							.get(status.getEffectIdBack()).getEffectId();
					backgroundEffectsAdapter.setLastSelectedPosition(status
							.getEffectIdBack());
					backgroundEffectsAdapter.notifyDataSetChanged();
				}
				recordingSession.setRecordedAudioItem(status.getOriginalBackPath());
			}
		} else {
			App.setOriginalToneTime(getIntent().getExtras().getInt("recordTime"));
			recordedId = getIntent().getExtras().getInt("recordId");
			if (getIntent().getExtras().getBoolean("isNormal")) {
				if (isReturned) {
					new SavePrefs<EffectsStatus>(this, EffectsStatus.class)
							.save(new EffectsStatus());
				}
			}
			// The new session is published through App so that later screens and a return to this
			// screen share the same object.
			recordingSession = new RecordingSession();
			App.recordingSession = recordingSession;
			recordingSession
					.setRecordedAudioItem(getIntent().getExtras().getString(
							App.EFFECTED_RECORD_PATH));
			recordingSession.initPlayer(playButton, playerSeekBar,
					startChronometer);
			totalSeconds = getIntent().getExtras().getInt("recordTime");
		}

		endChronometer = (TextView) findViewById(R.id.chronoEnd);
		// Hours are dropped by the % 3600. For example, 125 seconds gives mins 2 and secs 5.
		int mins = (totalSeconds % 3600) / 60;
		int secs = totalSeconds % 60;
		soundDuration = App.getFormattedDate(mins, secs);
		endChronometer.setText(soundDuration);
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackToHome(
						IslamicBackgroundEffectsActivity.this,
						getResources().getString(R.string.back_without_saving),
						true, "BackgroundEffectsActivity", recordedId);

			}
		});
		findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback stops and the choice is stored before leaving. Disabling the view stops
				// a second tap from starting the next screen again.
				recordingSession.stopPlaying();
				setStatus(
						backgroundEffectsAdapter.getLastSelectedPosition(),
						recordingSession.recordedAudioItem.filePath,
						outputFilePath);
				v.setEnabled(false);

				Intent intent = new Intent(IslamicBackgroundEffectsActivity.this,
						RecordingEffectsActivity.class);
				intent.putExtra("back", isReturned);
				// The voice path goes forward unchanged; the chosen clip travels only through the
				// stored EffectsStatus.
				intent.putExtra(App.EFFECTED_RECORD_PATH,
						recordingSession.recordedAudioItem.filePath);
				intent.putExtra("recordId", recordedId);
				intent.putExtra("recordTime", totalSeconds);
				intent.putExtra("isNormal", true);
				intent.putExtra("isIslamic", true);
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				App.setCurrentMode("islamic");
				// A playing session gets the "back screen" alert. Otherwise the user is asked
				// about discarding the work.
				if (recordingSession.isPlaying()) {
					backtoLast();

				} else {
					discardChanges();
				}

			}

		});

		App.sendScreenName(this, "Islamic:Step2: Add Background Audio");
	}

	@Override
	public void saveAsDraftButtonAction(View view) {
		saveAsDraft();
	}

	/**
	 * Stops playback and resets the start clock to zero elapsed, then stores the selection. It
	 * makes sure recordingEffectsAudioItem exists, falling back to the recorded voice file, and
	 * then runs the mix. The result arrives in ready().
	 */
	private void saveAsDraft() {

		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();
		setStatus(backgroundEffectsAdapter.getLastSelectedPosition(),
				recordingSession.recordedAudioItem.filePath, outputFilePath);
		if (recordingSession.recordingEffectsAudioItem != null) {
			recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordingEffectsAudioItem.filePath;
		} else {
			recordingSession.recordingEffectsAudioItem = new AudioItem();
			recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordedAudioItem.filePath;
		}
		// The progress dialog is handed to the task, and the task receives no string arguments.
		AsyncTaskExecutor.executeConcurrently(new MixEffectAsyncTask(this,
				this, dialog), new String[0]);
	}

	/**
	 * Builds a fresh background item from the adapter's current position and plays it; position 0
	 * uses the "none" entry, which has no id set.
	 */
	public void playAnotherEffect() {
		recordingSession.backgroundAudioItem = new AudioItem();
		recordingSession.backgroundAudioItem.fileRawId = backgroundEffectsList
				.get(backgroundEffectsAdapter.getLastSelectedPosition())
				.getEffectId();
		recordingSession.play(this);
	}

	/**
	 * Stops playback and resets the clock before replaying with backgroundAudioItem set to null.
	 */
	public void playOriginalSound() {
		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();
		recordingSession.backgroundAudioItem = null;
		recordingSession.play(this);
	}

	@Override
	protected void onPause() {
		recordingSession.stopPlaying();
		startChronometer.setBase(SystemClock.elapsedRealtime());
		startChronometer.stop();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (recordingSession.isPlaying()) {

			backtoLast();

		} else {
			discardChanges();
		}

	}

	@Override
	protected void onResume() {
		// The draft flag is cleared before saving, so a later resume does not save again.
		if (App.isSaveAsDraft()) {
			App.setSaveAsDraft(false);
			saveAsDraft();
		} else {
			if (App.getAlertStatus() != null
					&& App.getAlertStatus().isOpened()) {
				// Branch order matters: OK with firstActionDouble matches first and does nothing,
				// which keeps the later OK branches from finishing the screen.
				if ((App.getAlertStatus().isOKSelected() && App
						.getAlertStatus().isFirstActionDouble())) {
					// nothing to do, only the alert status is reset below
				}
				else if (!App.getAlertStatus().isOKSelected()
						&& App.getAlertStatus().isFirstActionDouble()) {
					// Cancel with firstActionDouble stores the selection and goes to
					// SoundEffectsActivity with outputFilePath and isIslamic false.
					App.setAlertStatus(null);
					recordingSession.stopPlaying();
					Intent intent = new Intent(
							IslamicBackgroundEffectsActivity.this,
							SoundEffectsActivity.class);
					intent.putExtra("isIslamic", false);
					intent.putExtra(App.EFFECTED_RECORD_PATH, outputFilePath);
					setStatus(
							backgroundEffectsAdapter.getLastSelectedPosition(),
							recordingSession.recordedAudioItem.filePath,
							outputFilePath);
					intent.putExtra("isNormal", true);

					intent.putExtra("recordId", recordedId);
					intent.putExtra("back", isReturned);

					startActivity(intent);
					finish();
				}
				else if (App.getAlertStatus().isOKSelected()
						&& App.getAlertStatus().isThirdActionDouble()) {
					App.setAlertStatus(null);
					finish();
				}
				else if (App.getAlertStatus().isOKSelected()
						&& App.getAlertStatus().isFirstAction()) {

					finish();
				}
				// Runs after every branch, so a handled alert status is never acted on twice.
				App.setAlertStatus(null);
			}
		}

		super.onResume();
	}

	/**
	 * Asks about leaving without saving, sets isThirdActionDouble, and clears the task.
	 * "goToRecordAgain" is "No" when Album is true and "yes" when Album is absent. No value is
	 * sent when Album is present but false.
	 */
	private void discardChanges() {
		Intent intent = new Intent(IslamicBackgroundEffectsActivity.this,
				AlertsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("ok", getString(R.string.ok));
		intent.putExtra("cancel", getString(R.string.cancel));
		intent.putExtra("msg",
				getResources().getString(R.string.back_without_saving));
		intent.putExtra("isThirdActionDouble", true);
		if (getIntent().getExtras().get("Album") != null) {
			if (getIntent().getExtras().getBoolean("Album"))
				intent.putExtra("goToRecordAgain", "No");

		} else {
			intent.putExtra("goToRecordAgain", "yes");

		}
		startActivity(intent);
	}

	/**
	 * Same alert as discardChanges, but with the back_screen message, no third-action flag and no
	 * task-clearing flags.
	 */
	private void backtoLast() {
		Intent intent = new Intent(IslamicBackgroundEffectsActivity.this,
				AlertsActivity.class);
		intent.putExtra("ok", getString(R.string.ok));
		intent.putExtra("cancel", getString(R.string.cancel));
		intent.putExtra("msg",
				getResources().getString(R.string.back_screen));
		if (getIntent().getExtras().get("Album") != null) {
			if (getIntent().getExtras().getBoolean("Album"))
				intent.putExtra("goToRecordAgain", "No");

		} else {
			intent.putExtra("goToRecordAgain", "yes");

		}
		startActivity(intent);
	}

	/**
	 * Maps a raw clip id to its 1-based list position; R.raw.ahat at index 1 gives 2. An unknown
	 * id gives 0, the "none" slot.
	 */
	public static int getBGEffectPosition(int id) {
		for (int i = 0; i < IslamicBackgroundEffectsActivity.ISLAMIC_BG_EFFECTS_RAW.length; i++) {
			if (IslamicBackgroundEffectsActivity.ISLAMIC_BG_EFFECTS_RAW[i] == id)
				return i + 1;

		}
		return 0;
	}

	/**
	 * Adds eight entries: a "none" entry without an effect id, then one per raw clip in array
	 * order. The four islamic images repeat in a cycle.
	 */
	private void fillBackgroundEffects() {
		Effect effect = new Effect();
		effect.setEffectImage(R.drawable.none);
		effect.setEffectImageSelected(R.drawable.none_s);
		effect.setEffectName(R.string.none);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic2);
		effect.setEffectImageSelected(R.drawable.islamic2_s);
		effect.setEffectName(R.string.eff7);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[0]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic3);
		effect.setEffectImageSelected(R.drawable.islamic3_s);
		effect.setEffectName(R.string.eff8);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[1]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic4);
		effect.setEffectImageSelected(R.drawable.islamic4_s);
		effect.setEffectName(R.string.eff9);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[2]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic1);
		effect.setEffectImageSelected(R.drawable.islamic1_s);
		effect.setEffectName(R.string.eff10);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[3]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic2);
		effect.setEffectImageSelected(R.drawable.islamic2_s);
		effect.setEffectName(R.string.eff11);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[4]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic3);
		effect.setEffectImageSelected(R.drawable.islamic3_s);
		effect.setEffectName(R.string.eff12);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[5]);
		backgroundEffectsList.add(effect);
		effect = new Effect();
		effect.setEffectImage(R.drawable.islamic4);
		effect.setEffectImageSelected(R.drawable.islamic4_s);
		effect.setEffectName(R.string.eff13);
		effect.setEffectId(ISLAMIC_BG_EFFECTS_RAW[6]);
		backgroundEffectsList.add(effect);

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
	 * Whether it loads an existing status or creates a new one, it writes the same five fields and
	 * saves. The volume comes from the session, not from the seek bar.
	 */
	private void setStatus(int selectedPossition, String inputFileName,
			String outputFileName) {
		EffectsStatus status = (EffectsStatus) new SavePrefs<EffectsStatus>(this,
				EffectsStatus.class).load();
		if (status == null) {
			EffectsStatus effectsStaus = new EffectsStatus();
			effectsStaus.setEffectBackPath(outputFileName);
			effectsStaus.setEffectIdBack(selectedPossition);
			effectsStaus.setOriginalBackPath(inputFileName);
			effectsStaus.setNoraml(true);
			effectsStaus.setEffectBackVolume(recordingSession
					.getBackgtoundVolume());
			new SavePrefs<EffectsStatus>(this, EffectsStatus.class)
					.save(effectsStaus);
		} else {
			status.setEffectBackPath(outputFileName);
			status.setEffectIdBack(selectedPossition);
			status.setOriginalBackPath(inputFileName);
			status.setNoraml(true);
			status.setEffectBackVolume(recordingSession.getBackgtoundVolume());
			new SavePrefs<EffectsStatus>(this, EffectsStatus.class).save(status);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0–100 is scaled to 0.0–1.0. For example, 45 gives 0.45 and the v2 icon, since
		// 45 / 20 = 2.
		recordingSession.changeBackgroundEffectVolume((float) progress / 100);
		changeSoundVolumeImage(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Looks the seek bar up again, returns it to 30, and shows v1, which is the same icon that
	 * changeSoundVolumeImage picks for 30.
	 */
	public void resetSeekBar() {
		effectVolumeSeekBar = (SeekBar) findViewById(R.id.background_volume);
		effectVolumeSeekBar.setMax(100);
		effectVolumeSeekBar.setProgress(30);
		changeSoundVolumeImage(30);
		soundVolume.setImageResource(R.drawable.v1);
	}

	public void changeSoundVolumeImage(int progressChanged) {

		// Integer division buckets the progress: 0–19 gives v0 and 80–99 gives v4. With a maximum
		// of 100, only exactly 100 gives v5.
		int imageIndex = progressChanged / 20;

		if (imageIndex == 0)
			soundVolume.setImageResource(R.drawable.v0);

		if (imageIndex == 1)
			soundVolume.setImageResource(R.drawable.v1);

		if (imageIndex == 2)
			soundVolume.setImageResource(R.drawable.v2);

		if (imageIndex == 3)
			soundVolume.setImageResource(R.drawable.v3);

		if (imageIndex == 4)
			soundVolume.setImageResource(R.drawable.v4);

		if (imageIndex == 5)
			soundVolume.setImageResource(R.drawable.v5);

	}

	@Override
	public void ready(Object... objects) {
		// Completion callback of the mix started by saveAsDraft. It saves the mixed file under
		// recordedId, records this screen and the "islamic" mode with the session, then opens the
		// records list and closes this screen.
		App.saveRecord(this, recordingSession.mixedAudioItem.filePath,
				recordedId);
		App.SaveRecordingSession(this, recordedId,
				"IslamicBackgroundEffectsActivity",
				"islamic", null);
		Toast.makeText(getApplicationContext(), getString(R.string.tone_saved)
				, Toast.LENGTH_LONG).show();

		startActivity(new Intent(this, MyRecordsActivity.class));
		finish();

	}

	@Override
	public void error(Object o) {
	}
}
