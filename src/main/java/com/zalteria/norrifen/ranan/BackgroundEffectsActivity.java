/*
 * Lets the user choose a background track to play under a recording, set its volume, and then
 * either go on to the sound effects screen or save a draft. onCreate either starts a new
 * RecordingSession from the intent extras or, when the "back" extra is set, rebuilds the earlier
 * session from the saved EffectsStatus preferences and restores the chosen track and its volume.
 * The session lives in App.recordingSession, and setStatus saves the current choice so the next
 * screen and later returns can read it. Alert answers come back through App.getAlertStatus in
 * onResume. A draft save mixes the audio in MixEffectAsyncTask and finishes in ready().
 */
package com.zalteria.norrifen.ranan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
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

import com.zalteria.norrifen.ranan.adapter.BackgroundEffectsAdapter;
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
import java.util.ArrayList;
import java.util.Locale;

public class BackgroundEffectsActivity extends BaseActivity implements
SeekBar.OnSeekBarChangeListener,onReadyListener {

	/**
	 * Same object as App.recordingSession. It holds the recorded, background, effects and mixed
	 * audio items used by playback and mixing.
	 */
	private RecordingSession recordingSession;
	/**
	 * Stays empty on a fresh start. It is only set when returning with a saved background, and it
	 * is saved as the effected path by setStatus.
	 */
	private String outputFilePath = "";
	private GridView backgroundEffectsGridView;
	private ArrayList<Effect> backgroundEffectsList;
	private int recordedId = -1;
	private BackgroundEffectsAdapter backgroundEffectsAdapter;
	private ImageView soundVolume;
	private SeekBar effectVolumeSeekBar;
	/**
	 * Length of the recording in whole seconds. It comes from the "recordTime" extra, or from the
	 * prepared player's duration when returning. It drives the end-time label and is sent on to
	 * the next screen.
	 */
	private int totalSeconds;
	private String soundDuration;
	private TextView endChronometer;
	/**
	 * Set only in the "back" branch of onCreate. It is sent on as the "back" extra so later
	 * screens know the session was restored.
	 */
	private boolean isReturned = false;

	private Chronometer startChronometer;

	private SeekBar playerSeekBar;

	private ImageButton playButton;
	public ProgressDialog dialog;
	public MediaPlayer mp;

	/**
	 * Raw resource ids in grid order, offset by one. Grid position 0 is "none", so
	 * BG_EFFECTS_RAW[i] is shown at position i + 1.
	 */
	public static final int[] BG_EFFECTS_RAW = {
		R.raw.clubbing,
		R.raw.coffeeshop, R.raw.comedy, R.raw.fairytale,
		R.raw.bollywood, R.raw.hiphop, R.raw.romantic,
		R.raw.soapopera, R.raw.startrek, R.raw.storytime, };

		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_background_effects);
			// For any display language other than English, each digit "2" in the subtitle is
			// replaced with the localized R.string.two.
			if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
				TextView tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
				tvSubTitle.setText(tvSubTitle.getText().toString()
						.replace("2", getString(R.string.two)));
			}
			dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);

			startChronometer = (Chronometer) findViewById(R.id.chronoStart);
			playButton = (ImageButton) findViewById(R.id.btn_play);
			playerSeekBar = (SeekBar) findViewById(R.id.soundseekBarItem);
			soundVolume = (ImageView) findViewById(R.id.background_volumeamount);

			backgroundEffectsList = new ArrayList<Effect>();
			fillBackgroundEffects();
			backgroundEffectsGridView = (GridView) findViewById(R.id.backgroundGrid);

			effectVolumeSeekBar = (SeekBar) findViewById(R.id.background_volume);
			// The seek bar runs from 0 to 100 and starts at 30. 30 / 20 = 1, so the volume icon
			// starts as v1.
			effectVolumeSeekBar.setMax(100);
			effectVolumeSeekBar.setProgress(30);
			changeSoundVolumeImage(30);
			effectVolumeSeekBar.setOnSeekBarChangeListener(this);

			backgroundEffectsAdapter = new BackgroundEffectsAdapter(
					BackgroundEffectsActivity.this, backgroundEffectsList,
					backgroundEffectsGridView);
			backgroundEffectsGridView.setAdapter(backgroundEffectsAdapter);

			// Assumes the launching intent always carries extras. "back" chooses between restoring
			// a saved session and starting a new one.
			if (getIntent().getExtras()
					.getBoolean("back")) {
				isReturned = true;
				EffectsStatus effecstStatus = new SavePrefs<EffectsStatus>(
						BackgroundEffectsActivity.this, EffectsStatus.class).load();
				if (effecstStatus != null) {
					changeSoundVolumeImage(effecstStatus.getEffectBackVolume());
					recordedId = getIntent().getExtras().getInt("recordId");
					recordingSession = App.recordingSession;
					recordingSession.setRecordedAudioItem(effecstStatus
							.getOriginalBackPath());
					recordingSession.initPlayer(playButton, playerSeekBar,
							startChronometer);

					// On return, the recording length is read by preparing the shared player on
					// the "recordPath" file. If that throws, totalSeconds stays 0 and the end
					// label shows zero minutes and seconds.
					final MediaPlayer md = SingleMediaPlayer.getInstance();

					try {
						FileInputStream fs = new FileInputStream(
								getIntent().getStringExtra("recordPath"));
						try {
							md.setDataSource(fs.getFD());
						} finally {
							// The stream is closed in finally, so it is closed whether or not
							// setDataSource succeeds.
							fs.close();
						}
						md.prepare();
						totalSeconds = md.getDuration() / 1000;

					} catch (Exception e) {
						e.printStackTrace();
					}

					// -1 means no background was saved. Otherwise the saved value is a grid
					// position, used both to look up the raw id and to re-highlight the tile.
					if (effecstStatus.getEffectIdBack() != -1) {
						outputFilePath = effecstStatus.getOriginalBackPath();
						recordingSession.backgroundAudioItem = new AudioItem();
						// Since the listener is already attached, this fires onProgressChanged
						// whenever the saved volume differs from the current progress. That pushes
						// the volume into the session and updates the icon.
						effectVolumeSeekBar.setProgress(effecstStatus
								.getEffectBackVolume());
						recordingSession.backgroundAudioItem.fileRawId = backgroundEffectsList
								.get(effecstStatus.getEffectIdBack())
								.getEffectId();
						backgroundEffectsAdapter.setLastSelectedPosition(effecstStatus
								.getEffectIdBack());
						backgroundEffectsAdapter.notifyDataSetChanged();

					}

					recordingSession.setRecordedAudioItem(effecstStatus
							.getOriginalBackPath());

				}

			} else {
				App.setOriginalToneTime(getIntent().getExtras()
						.getInt("recordTime"));
				recordedId = getIntent().getExtras().getInt("recordId");
				if (getIntent().getExtras().getBoolean("isNormal")
						&& isReturned) {
					SavePrefs<EffectsStatus> savePrefs = new SavePrefs<EffectsStatus>(
							BackgroundEffectsActivity.this, EffectsStatus.class);
					EffectsStatus effetcts = new EffectsStatus();
					savePrefs.save(effetcts);
				}
				// A new session is published to App so that later screens share the same object.
				recordingSession = new RecordingSession();
				App.recordingSession = recordingSession;
				recordingSession.setRecordedAudioItem(getIntent().getExtras()
						.getString("recordPath"));
				recordingSession.initPlayer(playButton, playerSeekBar, startChronometer);
				totalSeconds = getIntent().getExtras().getInt("recordTime");
			}

			endChronometer = (TextView) findViewById(R.id.chronoEnd);
			// Hours are dropped. For example, 125 s gives 2 min 5 s, and 3725 s also gives 2 min 5
			// s.
			int min = totalSeconds % 3600 / 60;
			int sec = totalSeconds % 60;

			soundDuration = App.getFormattedDate(min,sec);

			endChronometer.setText(soundDuration);

			findViewById(R.id.btn_home).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							BackToHome(BackgroundEffectsActivity.this,
									getResources()
									.getString(R.string.back_without_saving), true,
									"BackgroundEffectsActivity",recordedId);
						}
					});

			findViewById(R.id.iv_next).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Playback is stopped and the selection saved before leaving, so
							// SoundEffectsActivity and any later return see the current choice.
							recordingSession.stopPlaying();
							setStatus(backgroundEffectsAdapter
									.getLastSelectedPosition(),
									recordingSession.recordedAudioItem.filePath,
									outputFilePath);

							// Disabled so that a second tap cannot start the next screen twice
							// before this one finishes.
							findViewById(R.id.iv_next).setEnabled(false);
							Intent i = new Intent(
									BackgroundEffectsActivity.this,
									SoundEffectsActivity.class);
							i.putExtra("back", isReturned);
							i.putExtra(App.EFFECTED_RECORD_PATH, recordingSession.recordedAudioItem.filePath);
							i.putExtra("recordId", recordedId);
							i.putExtra("isNormal", true);
							i.putExtra("recordTime", totalSeconds);
							i.putExtra("isIslamic", false);
							startActivity(i);
							finish();
						}

					});

			findViewById(R.id.back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							App.setCurrentMode("entertainment");
							// While audio is playing the user gets the "back screen" alert;
							// otherwise they get the discard alert.
							if (recordingSession.isPlaying()) {
								backtoLast();
							} else {
								discardChanges();
							}

						}
					});

			App.sendScreenName(this, "Entertainment:Step2: Add Background Audio");
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		/**
		 * Loads the existing status, or a new one if none is saved, and overwrites only the
		 * background fields and the normal flag. Fields written by other screens are kept.
		 */
		private void setStatus(int backPosition, String backPath, String efectedPath) {
			SavePrefs<EffectsStatus> savePrefs = new SavePrefs<EffectsStatus>(
					BackgroundEffectsActivity.this, EffectsStatus.class);
			EffectsStatus effetcts = savePrefs.load();
			if (effetcts == null)
				effetcts = new EffectsStatus();

			effetcts.setEffectBackPath(efectedPath);
			effetcts.setEffectIdBack(backPosition);
			effetcts.setOriginalBackPath(backPath);
			effetcts.setNoraml(true);
			effetcts.setEffectBackVolume(recordingSession
					.getBackgtoundVolume());
			savePrefs.save(effetcts);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Maps progress 0..100 to a gain of 0.0..1.0; for example, 45 becomes 0.45.
			recordingSession.changeBackgroundEffectVolume(progress / 100F);

			changeSoundVolumeImage(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Looks up the seek bar again and returns it to 30. Setting the v1 image repeats what
		 * changeSoundVolumeImage(30) already chose.
		 */
		public void resetSeekBar() {

			effectVolumeSeekBar = (SeekBar) findViewById(R.id.background_volume);
			effectVolumeSeekBar.setMax(100);
			effectVolumeSeekBar.setProgress(30);
			changeSoundVolumeImage(30);
			soundVolume.setImageResource(R.drawable.v1);
		}

		/**
		 * Builds a new background item from the adapter's selected grid position, then plays it
		 * together with the recording through the session.
		 */
		public void playAnotherEffect() {

			recordingSession.backgroundAudioItem = new AudioItem();
			recordingSession.backgroundAudioItem.fileRawId = backgroundEffectsList
					.get(backgroundEffectsAdapter.getLastSelectedPosition())
					.getEffectId();
			recordingSession.play(this);

		}

		/**
		 * Clearing the background item makes the session play only the recording. The chronometer
		 * is zeroed first so the timer starts fresh.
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
			// Playback stops whenever the screen is hidden, and the timer is reset to zero.
			recordingSession.stopPlaying();
			startChronometer.setBase(SystemClock.elapsedRealtime());
			startChronometer.stop();

			super.onPause();
		}

		/**
		 * Chooses one of six icons in steps of 20. For example, 0–19 gives v0, 45 gives v2 and 100
		 * gives v5. A value of 120 or more matches no branch and leaves the icon unchanged.
		 */
		public void changeSoundVolumeImage(int progressnum) {
			int imageVolume = progressnum / 20;

			if (imageVolume == 0) {
				soundVolume.setImageResource(R.drawable.v0);
			}

			if (imageVolume == 1) {
				soundVolume.setImageResource(R.drawable.v1);
			}
			if (imageVolume == 2) {
				soundVolume.setImageResource(R.drawable.v2);
			}

			if (imageVolume == 3) {
				soundVolume.setImageResource(R.drawable.v3);
			}
			if (imageVolume == 4) {
				soundVolume.setImageResource(R.drawable.v4);
			}

			if (imageVolume == 5) {
				soundVolume.setImageResource(R.drawable.v5);
			}

		}

		@Override
		public void saveAsDraftButtonAction( View v ){
			saveAsDraft(v);
		}

		/**
		 * Stops playback, saves the background choice and the session, and makes sure an effects
		 * item exists (it defaults to the recorded file). It then starts the mix. Saving the mixed
		 * file happens later in ready().
		 */
		private void saveAsDraft(View v) {

			recordingSession.stopPlaying();
			startChronometer.setBase(SystemClock.elapsedRealtime());
			startChronometer.stop();
			setStatus(
					backgroundEffectsAdapter.getLastSelectedPosition(),
					recordingSession.recordedAudioItem.filePath,
					outputFilePath);
			App.SaveRecordingSession(this,recordedId, "BackgroundEffectsActivity", "entertainment",v);

			if( recordingSession.recordingEffectsAudioItem != null )
				recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordingEffectsAudioItem.filePath;
			else{
				// When there is no effects item yet, the plain recording is used in its place as
				// the effects input for the mix.
				recordingSession.recordingEffectsAudioItem = new AudioItem();
				recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordedAudioItem.filePath;
			}
			// mix the recording with the background effect; the result is saved in ready()
			MixEffectAsyncTask backgroundTask = new MixEffectAsyncTask(BackgroundEffectsActivity.this, BackgroundEffectsActivity.this, dialog);
				AsyncTaskExecutor.executeConcurrently(backgroundTask);

		}

		@Override
		protected void onResume() {
			// The draft flag is cleared before saving so that the next resume does not save again.
			if (App.isSaveAsDraft()) {
				App.setSaveAsDraft(false);
				saveAsDraft(null);			
			}
			else if (App.getAlertStatus() != null && App.getAlertStatus().isOpened()) {

				// OK on a "first action double" alert only clears the stored answer and stays on
				// this screen.
				if (App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstActionDouble()) {

					App.setAlertStatus(null);

				}

				else if (!App.getAlertStatus().isOKSelected() &&
						App.getAlertStatus().isFirstActionDouble()) {
					App.setAlertStatus(null);
					recordingSession.stopPlaying();
					 Intent intent = new Intent(BackgroundEffectsActivity.this,
					 SoundEffectsActivity.class);
					 intent.putExtra("isIslamic", false);
					 intent.putExtra(App.EFFECTED_RECORD_PATH,outputFilePath);
					 setStatus(backgroundEffectsAdapter.getLastSelectedPosition(),
					 recordingSession.recordedAudioItem.filePath,
					 outputFilePath);
					 intent.putExtra("isNormal", true);
					 intent.putExtra("recordId", recordedId);
					 intent.putExtra("back", isReturned);
					 startActivity(intent);
					 finish();


				}
				else if (App.getAlertStatus().isOKSelected() && 
						App.getAlertStatus().isThirdActionDouble()) {
					App.setAlertStatus(null);
					finish();

				}

				else if (App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstAction()) {
					finish();
				}
				// The stored alert answer is always cleared after it is read, so it is handled
				// only once.
				App.setAlertStatus(null);
			}
			super.onResume();
		}

		@Override
		public void onBackPressed() {
			// The hardware back key follows the same rule as the on-screen back button.
			if (recordingSession.isPlaying()) {
				backtoLast();
			} else {
				discardChanges();
			}

		}



		/**
		 * Opens the discard alert with clear-top and clear-task flags, marked so that onResume
		 * finishes this screen when OK is chosen. "goToRecordAgain" is "No" when "Album" is true,
		 * "yes" when "Album" is absent, and not set when "Album" is present but false.
		 */
		private void discardChanges() {
			Intent intent = new Intent(BackgroundEffectsActivity.this,
					AlertsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("ok", getString(R.string.ok));
			intent.putExtra("cancel", getString(R.string.cancel));
			intent.putExtra("msg", getResources().getString(R.string.back_without_saving));
			intent.putExtra("isThirdActionDouble", true);
			if(getIntent().getExtras().get("Album") != null){

				if(getIntent().getExtras().getBoolean("Album")){
					intent.putExtra("goToRecordAgain","No");
				}
			}else
				intent.putExtra("goToRecordAgain","yes");
			startActivity(intent);

		}


		/**
		 * Same alert as discardChanges but with the "back screen" message. It sets no launch flags
		 * and no action marker.
		 */
		private void backtoLast() {
			Intent intent =new Intent(BackgroundEffectsActivity.this,
					AlertsActivity.class);
			intent.putExtra("ok", getString(R.string.ok));
			intent.putExtra("cancel", getString(R.string.cancel));
			intent.putExtra("msg", getResources().getString(R.string.back_screen));
			if(getIntent().getExtras().get("Album") != null){

				if(getIntent().getExtras().getBoolean("Album")){
					intent.putExtra("goToRecordAgain","No");
				}
			}else
				intent.putExtra("goToRecordAgain","yes");
			startActivity(intent);
		}

		/**
		 * Turns a raw id into a grid position. For example, BG_EFFECTS_RAW[2] gives 3, and an
		 * unknown id gives 0, the "none" tile.
		 */
		public static int getBGEffectPosition(int backRaw) {

			for (int i = 0; i < BackgroundEffectsActivity.BG_EFFECTS_RAW.length; i++) {
				if (BackgroundEffectsActivity.BG_EFFECTS_RAW[i] == backRaw) {
					return i + 1;// first none
				}
			}
			return 0;
		}

		/**
		 * Adds tiles in the same order as BG_EFFECTS_RAW, after a leading "none" tile that has no
		 * effect id. Reordering either list would break playAnotherEffect and getBGEffectPosition.
		 */
		private void fillBackgroundEffects() {
			Effect none = new Effect();
			none.setEffectImage(R.drawable.none);
			none.setEffectImageSelected(R.drawable.none_s);
			none.setEffectName(R.string.none);
			backgroundEffectsList.add(none);

			Effect clubbing = new Effect();
			clubbing.setEffectImage(R.drawable.clubbing);
			clubbing.setEffectImageSelected(R.drawable.clubbing_s);
			clubbing.setEffectName(R.string.clubbing);
			clubbing.setEffectId(BG_EFFECTS_RAW[0]);
			backgroundEffectsList.add(clubbing);

			Effect coffeeShop = new Effect();
			coffeeShop.setEffectImage(R.drawable.coffeeshop);
			coffeeShop.setEffectImageSelected(R.drawable.coffeeshop_s);
			coffeeShop.setEffectName(R.string.coffee_shop);
			coffeeShop.setEffectId(BG_EFFECTS_RAW[1]);
			backgroundEffectsList.add(coffeeShop);

			Effect comedy = new Effect();
			comedy.setEffectImage(R.drawable.comedy);
			comedy.setEffectImageSelected(R.drawable.comedy_s);
			comedy.setEffectName(R.string.comedy);
			comedy.setEffectId(BG_EFFECTS_RAW[2]);
			backgroundEffectsList.add(comedy);

			Effect fairytale = new Effect();
			fairytale.setEffectImage(R.drawable.fairytale);
			fairytale.setEffectImageSelected(R.drawable.fairytale_s);
			fairytale.setEffectName(R.string.fair_tale);
			fairytale.setEffectId(BG_EFFECTS_RAW[3]);
			backgroundEffectsList.add(fairytale);

			Effect bollywood = new Effect();
			bollywood.setEffectImage(R.drawable.bollywood);
			bollywood.setEffectImageSelected(R.drawable.bollywood_s);
			bollywood.setEffectName(R.string.bollywood);
			bollywood.setEffectId(BG_EFFECTS_RAW[4]);
			backgroundEffectsList.add(bollywood);

			Effect hiphop = new Effect();
			hiphop.setEffectImage(R.drawable.hiphop);
			hiphop.setEffectImageSelected(R.drawable.hiphop_s);
			hiphop.setEffectName(R.string.hiphop);
			hiphop.setEffectId(BG_EFFECTS_RAW[5]);
			backgroundEffectsList.add(hiphop);

			Effect romantic = new Effect();
			romantic.setEffectImage(R.drawable.romantic);
			romantic.setEffectImageSelected(R.drawable.romantic_s);
			romantic.setEffectName(R.string.romantic);
			romantic.setEffectId(BG_EFFECTS_RAW[6]);
			backgroundEffectsList.add(romantic);

			Effect soapopera = new Effect();
			soapopera.setEffectImage(R.drawable.soapopera);
			soapopera.setEffectImageSelected(R.drawable.soapopera_s);
			soapopera.setEffectName(R.string.opera);
			soapopera.setEffectId(BG_EFFECTS_RAW[7]);
			backgroundEffectsList.add(soapopera);

			Effect space = new Effect();
			space.setEffectImage(R.drawable.startrek);
			space.setEffectImageSelected(R.drawable.startrek_s);
			space.setEffectName(R.string.space);
			space.setEffectId(BG_EFFECTS_RAW[8]);
			backgroundEffectsList.add(space);

			Effect storyTime = new Effect();
			storyTime.setEffectImage(R.drawable.storytime);
			storyTime.setEffectImageSelected(R.drawable.storytime_s);
			storyTime.setEffectName(R.string.story_time);
			storyTime.setEffectId(BG_EFFECTS_RAW[9]);
			backgroundEffectsList.add(storyTime);
		}
		/**
		 * Called when the mix finishes. It saves the mixed file under recordedId, shows a
		 * confirmation toast, opens the records list and closes this screen.
		 */
		@Override
		public void ready(Object... params) {

			App.saveRecord(BackgroundEffectsActivity.this,recordingSession.mixedAudioItem.filePath,
					recordedId);

			Toast.makeText(getApplicationContext(), getString(R.string.tone_saved),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(BackgroundEffectsActivity.this,
					MyRecordsActivity.class);
			startActivity(intent);
			finish();


		}

		@Override
		public void error(Object params) {

		}

}
