/*
 * Plays a voice recording with a looping background effect, looping music and timed sound effects,
 * and builds mixed files with sox. initPlayer wires the play button, seek bar and chronometer.
 * play or playOriginal then prepares the main player and starts the background and music players,
 * and onPrepared starts the main player. onPrepared also launches ProgressUpdate, which polls
 * every 300 ms and posts seek-bar updates and effect triggers to the handler. Offline,
 * convertAacToWav writes effect_1.wav for addVoiceEffect to scale, repeat, mix and trim into
 * mixedAudioItem, and addSoundEffectAtGivenPosition mixes delayed effects onto it. All parts share
 * the players array and soundEffects, whose item 0 carries the volume used for every effect.
 */
package com.zalteria.norrifen.ranan.entity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.Utility;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import net.sourceforge.sox.Sox;

public class RecordingSession implements OnPreparedListener, OnClickListener,
		OnCompletionListener, OnErrorListener, OnSeekBarChangeListener {
	/**
	 * Indexes into players; MUSIC_BG and BACKGROUND_EFFECT are secondary players started alongside
	 * the Main one.
	 */
	private final int Main = 0;
	private final int MUSIC_BG = 1;
	private final int BACKGROUND_EFFECT = 2;
	private Context context;
	private Chronometer chronometer;
	// Plugin Variables
	private Utility mUtility;

	private enum PlayerState {
		Playing, Paused, Preparing
	};

	public AudioItem mixedAudioItem;

	public AudioItem recordedAudioItem;
	/**
	 * background music that will play under all recording session like clip item bellow
	 */
	public AudioItem musicAudioItem;
	/**
	 * background music that will play when recording in some kind of clip item like "underwater"
	 */
	public AudioItem backgroundAudioItem;

	/**
	 * recorded music mixed with a background clip that will be used as a PREVIEW
	 */
	public AudioItem recordingEffectsAudioItem;

	/**
	 * Every access in this class goes through the Main, MUSIC_BG and BACKGROUND_EFFECT indexes;
	 * the array length is 5.
	 */
	private MediaPlayer[] players = new MediaPlayer[5];

	/**
	 * Players created on the fly for effects triggered during playback; play and playOriginal
	 * replace this list with an empty one.
	 */
	private ArrayList<MediaPlayer> soundEffectsList = new ArrayList<MediaPlayer>();

	// Second at which an effect was last started, or -1 once playback leaves that second.
	private int lastEffectSecond = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * construction must happen on the UI thread for the posted widget updates to be valid.
	 */
	private Handler handler = new Handler();

	private SeekBar seekBar;
	private ImageButton playPauseButton;

	/**
	 * Null until initPlayer runs; onClick switches on it, so a click before initPlayer throws
	 * NullPointerException.
	 */
	private PlayerState playerState;

	/**
	 * A new thread is created on each onPrepared; its loop ends once the main player reports it is
	 * not playing.
	 */
	private Thread playbackProgressUpdater;

	private boolean isPlay = true;

	public ArrayList<AudioItem> soundEffects = new ArrayList<AudioItem>();

	public RecordingSession() {
		this.soundEffects = new ArrayList<AudioItem>();

	}

	// =========================================================================================================
	// Initialization :Control buttons

	// =========================================================================================================

	public void initPlayer(ImageButton btn, SeekBar seekBar, Chronometer chrono) {
		playPauseButton = btn;

		this.seekBar = seekBar;

		playPauseButton.setOnClickListener(this);
		// Puts playerState into Paused so the first click starts playback.
		updateButtonState(PlayerState.Paused);

		this.seekBar.setOnSeekBarChangeListener(this);
		chronometer = chrono;
		// Leaves the chronometer at zero and stopped until playback actually starts.
		stopTimer();

	}

	private void stopTimer() {
		// Setting the base to now makes the chronometer display 00:00.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.stop();

	}

	private void startTimer() {
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();

	}

	// =========================================================================================================
	// Core
	// =========================================================================================================

	public void play(Context ctx) {
		context = ctx;

		try {
			// The preview with effects takes priority; the plain recording is used only when no
			// preview item exists.
			if (recordingEffectsAudioItem != null) {
				players[Main] = (players[Main] == null) ? new MediaPlayer()
						: players[Main];
				players[Main].stop();
				players[Main].reset();
				FileInputStream FIS = new FileInputStream(
						recordingEffectsAudioItem.filePath);

				players[Main].setDataSource(FIS.getFD());
				FIS.close();
				players[Main].setAudioStreamType(AudioManager.STREAM_MUSIC);

				players[Main].setOnPreparedListener(this);
				players[Main].setOnCompletionListener(this);
				players[Main].setOnErrorListener(this);
				// This branch prepares synchronously, while the recording branch below uses
				// prepareAsync and relies on onPrepared.
				players[Main].prepare();

			} else if (recordedAudioItem != null) {
				players[Main] = (players[Main] == null) ? new MediaPlayer()
						: players[Main];
				players[Main].stop();
				players[Main].reset();
				FileInputStream FIS = new FileInputStream(
						recordedAudioItem.filePath);

				players[Main].setDataSource(FIS.getFD());
				FIS.close();

				players[Main].setAudioStreamType(AudioManager.STREAM_MUSIC);

				players[Main].setOnPreparedListener(this);
				players[Main].setOnCompletionListener(this);
				players[Main].setOnErrorListener(this);
				// Returns at once; onPrepared starts the player when preparation finishes.
				players[Main].prepareAsync();

			}

			if (backgroundAudioItem != null) {

				// The old background player is released before a new one is created, so only one
				// looping background instance plays.
				if (players[BACKGROUND_EFFECT] != null) {
					players[BACKGROUND_EFFECT].release();
				}
				players[BACKGROUND_EFFECT] = MediaPlayer.create(ctx,
						backgroundAudioItem.fileRawId);
				players[BACKGROUND_EFFECT].setLooping(true);
				players[BACKGROUND_EFFECT].setVolume(backgroundAudioItem.volume,
						backgroundAudioItem.volume);
				players[BACKGROUND_EFFECT].start();

			}

			if (musicAudioItem != null) {
				players[MUSIC_BG] = (players[MUSIC_BG] == null) ? new MediaPlayer()
						: players[MUSIC_BG];
				// reset returns the reused player to the idle state, where setDataSource is
				// allowed.
				players[MUSIC_BG].reset();
				players[MUSIC_BG].setDataSource(musicAudioItem.filePath);
				players[MUSIC_BG].setLooping(true);
				// The music player is prepared and started synchronously, so it starts before the
				// main player, which is still preparing.
				players[MUSIC_BG].prepare();
				players[MUSIC_BG].start();

			}

			// Effect players from an earlier run are dropped from tracking here; onCompletion and
			// stopPlaying release them.
			if (soundEffects != null && soundEffectsList != null) {
				soundEffectsList = new ArrayList<MediaPlayer>();
			}

			// Disables the button until onPrepared switches it to Playing; exceptions above skip
			// this and leave the state as it was.
			updateButtonState(PlayerState.Preparing);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void playOriginal(Context ctx) {
		context = ctx;

		try {
			// Same as play, except that recordingEffectsAudioItem is ignored and the unmixed
			// recording is always used.
			if (recordedAudioItem != null) {
				players[Main] = (players[Main] == null) ? new MediaPlayer()
						: players[Main];
				players[Main].stop();
				players[Main].reset();
				FileInputStream FIS = new FileInputStream(
						recordedAudioItem.filePath);

				players[Main].setDataSource(FIS.getFD());
				FIS.close();

				players[Main].setAudioStreamType(AudioManager.STREAM_MUSIC);

				players[Main].setOnPreparedListener(this);
				players[Main].setOnCompletionListener(this);
				players[Main].setOnErrorListener(this);
				players[Main].prepareAsync();

			}

			if (backgroundAudioItem != null) {

				if (players[BACKGROUND_EFFECT] != null) {
					players[BACKGROUND_EFFECT].release();
				}
				players[BACKGROUND_EFFECT] = MediaPlayer.create(ctx,
						backgroundAudioItem.fileRawId);
				players[BACKGROUND_EFFECT].setLooping(true);
				players[BACKGROUND_EFFECT].setVolume(backgroundAudioItem.volume,
						backgroundAudioItem.volume);
				players[BACKGROUND_EFFECT].start();

			}

			if (musicAudioItem != null) {
				players[MUSIC_BG] = (players[MUSIC_BG] == null) ? new MediaPlayer()
						: players[MUSIC_BG];
				players[MUSIC_BG].reset();
				players[MUSIC_BG].setDataSource(musicAudioItem.filePath);
				players[MUSIC_BG].setLooping(true);
				players[MUSIC_BG].prepare();
				players[MUSIC_BG].start();

			}

			if (soundEffects != null && soundEffectsList != null) {
				soundEffectsList = new ArrayList<MediaPlayer>();
			}

			updateButtonState(PlayerState.Preparing);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onPrepared(MediaPlayer player) {

		// isPlay gates the automatic start and is set back to true after every preparation.
		if (isPlay) {
			updateButtonState(PlayerState.Paused);

			players[Main].start();
			updateButtonState(PlayerState.Playing);

			// Launch the progress update thread
			playbackProgressUpdater = new Thread(new ProgressUpdate());
			// Starts the polling that moves the seek bar and fires timed effects.
			playbackProgressUpdater.start();

			startTimer();
		}
		isPlay = true;

	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Runs when the main track ends, and also after an unhandled error because onError returns
		// false.
		updateButtonState(PlayerState.Paused);

		if (players[BACKGROUND_EFFECT] != null) {
			players[BACKGROUND_EFFECT].stop();
		}
		if (players[MUSIC_BG] != null) {
			players[MUSIC_BG].stop();
		}

		// Effect players are released but left in the list, so stopPlaying later meets released
		// players and swallows their exceptions.
		for (MediaPlayer mPlayer : soundEffectsList) {
			if (mPlayer != null) {
				mPlayer.release();
			}
		}

		stopTimer();
	}

	@Override
	public void onClick(View v) {

		// Preparing has no case, so clicks while the button is disabled do nothing.
		switch (playerState) {
		case Playing:
			stopPlaying();
			break;
		case Paused:
			play(v.getContext());

			// onPrepared starts the main player once preparation completes.
			if (players[Main] != null && playerState != PlayerState.Preparing) {
				players[Main].start();

				updateButtonState(PlayerState.Playing);
			}

			break;
		}

	}

	private void updateButtonState(final PlayerState state) {
		this.playerState = state;

		// Posting keeps button changes on the handler's thread even when the state is changed from
		// a MediaPlayer callback.
		handler.post(new Runnable() {
			@Override
			public void run() {

				switch (state) {
				case Playing:
					playPauseButton.setImageResource(R.drawable.stop_small);

					playPauseButton.setEnabled(true);
					break;

				case Paused:
					playPauseButton.setImageResource(R.drawable.play);

					playPauseButton.setEnabled(true);
					break;

				// The stop icon appears while preparing, but the button stays disabled until
				// playback starts.
				case Preparing:
					playPauseButton.setImageResource(R.drawable.stop_small);
					playPauseButton.setEnabled(false);
					break;

				}
			}
		});

	}

	public int getDuration() {
		if (players[Main] != null) {
			try {
				// Whole seconds by integer division, for example 90,500 ms gives 90; returns 0
				// when there is no player or the call fails.
				return players[Main].getDuration() / 1000;
			} catch (Exception ex) {

				ex.printStackTrace();
			}

		}
		return 0;
	}

	public void addSoundEffect(boolean keepSameVolume, float volume,
			int fileRawId, int starTime, int draggedItemPosition) {
		// Sound effects share one volume, stored on whichever item sorts first, so a new item can
		// take over that slot.
		if ((soundEffects.size() > 0)) {

			final AudioItem soundEffectItem = new AudioItem();
			soundEffectItem.fileRawId = fileRawId;
			soundEffectItem.startTime = starTime;
			// filePath holds the dragged item position as text rather than a path.
			soundEffectItem.filePath = draggedItemPosition + "";
			soundEffects.add(soundEffectItem);

			// SORT all items by staring time

			ArrayList<AudioItem> newSoundEffects = new ArrayList<AudioItem>();
			newSoundEffects.addAll(soundEffects);
			// SORT
			for (int j = 0; j < newSoundEffects.size(); j++) {

				for (int k = j + 1; k < newSoundEffects.size(); k++) {

					if (newSoundEffects.get(j).startTime > newSoundEffects
							.get(k).startTime) {
						AudioItem temp = newSoundEffects.get(j);
						newSoundEffects.set(j, newSoundEffects.get(k));
						newSoundEffects.set(k, temp);

					}
				}
			}

			// Reads the shared volume before clearing, from the old first item. Example: with
			// [start 5, volume 0.3], adding start 2 with keepSameVolume true sorts to [2, 5] and
			// gives the new first item 0.3.
			float sharedVolume = soundEffects.get(0).volume;
			soundEffects.clear();
			if (!keepSameVolume) {
				newSoundEffects.get(0).volume = volume;
			} else {
				newSoundEffects.get(0).volume = sharedVolume;
			}
			soundEffects.addAll(newSoundEffects);

		} else {

			final AudioItem soundEffectItem = new AudioItem();
			soundEffectItem.fileRawId = fileRawId;
			soundEffectItem.startTime = starTime;
			soundEffectItem.filePath = draggedItemPosition + "";
			// With keepSameVolume true the first item keeps the AudioItem default volume.
			if (!keepSameVolume) {
				soundEffectItem.volume = volume;
			}
			soundEffects.add(soundEffectItem);
		}
	}

	public void removeSoundEffect(int startTime) {
		// Removes every effect at that second; after a removal the next item shifts into index i,
		// so i-- makes the loop check that index again.
		for (int i = 0; i < soundEffects.size(); i++) {
			if (soundEffects.get(i).startTime == startTime) {
				soundEffects.remove(i);
				i--;
			}

		}
	}

	private class ProgressUpdate implements Runnable {

		@Override
		public void run() {

			// Also stops if the main player slot is null; each pass sleeps 300 ms.
			while (players[Main] != null && players[Main].isPlaying()) {
				// Percent of the track played: 45,000 ms of 90,000 ms gives 50.
				final int progress = (int) ((double) (double) ((double) players[Main]
						.getCurrentPosition() / (double) players[Main]
						.getDuration()) * 100);

				handler.post(new Runnable() {

					@Override
					public void run() {
						seekBar.setProgress(progress);
						seekBar.setMax(100);
						int positionSecond = players[Main].getCurrentPosition() / 1000;
						// Leaving the second in which an effect last fired clears the guard, so an
						// effect at the next second can fire.
						if (positionSecond != lastEffectSecond) {
							lastEffectSecond = -1;
						}
						for (int i = 0; i < soundEffects.size(); i++) {

							// An effect fires when the current whole second equals its startTime,
							// its startTime is not -2, and that second has not already fired.
							if ((soundEffects.size() > i)
									&& (soundEffects.get(i) != null)

							&& (players[Main].isPlaying())
									&& (players[Main].getCurrentPosition() / 1000 == soundEffects
											.get(i).startTime)
									&& (-2 != soundEffects.get(i).startTime)
									&& (soundEffects.get(i).startTime != lastEffectSecond)) {
								int startingTime = soundEffects.get(i).startTime;
								lastEffectSecond = startingTime;
								MediaPlayer soundEffectMediaPlayer = MediaPlayer
										.create(context,
												soundEffects.get(i).fileRawId);
								soundEffectMediaPlayer.start();
								// Every effect player uses the shared volume from item 0,
								// whichever effect is firing.
								soundEffectMediaPlayer.setVolume(
										soundEffects.get(0).volume,
										soundEffects.get(0).volume);
								soundEffectsList.add(soundEffectMediaPlayer);

								soundEffectMediaPlayer
										.setOnCompletionListener(new OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												// Each effect player releases itself when it
												// finishes playing.
												mp.release();

											}
										});

								// At most one effect starts per poll; a second effect at the same
								// second is blocked by lastEffectSecond.
								break;

							}

						}

					}
				});

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; calls to setProgress from ProgressUpdate arrive with fromUser
		// false and are ignored.
		if (fromUser) {
			if (players[Main] != null) {

				// Progress is a percentage of duration: 25 of a 200,000 ms track seeks to 50,000
				// ms.
				int playPositionInMillisecconds = (int) (((double) players[Main]
						.getDuration()) * (((double) progress / (double) 100)));
				players[Main].seekTo(playPositionInMillisecconds);

				// Moves the chronometer base back by the position so it shows the time played
				// since the start of the track.
				chronometer.setBase(SystemClock.elapsedRealtime()
						- players[Main].getCurrentPosition());
			}

		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public boolean isPlaying() {
		return players[Main] != null && players[Main].isPlaying();

	}

	public void stopPlaying() {
		if (players[Main] != null && players[Main].isPlaying()) {
			// Pause plus seekTo(0) rewinds the main player; the music player is not touched here.
			players[Main].pause();
			players[Main].seekTo(0);

			if (players[BACKGROUND_EFFECT] != null
					&& players[BACKGROUND_EFFECT].isPlaying()) {
				players[BACKGROUND_EFFECT].stop();
			}
			updateButtonState(PlayerState.Paused);
			stopTimer();
		}

		for (int i = 0; i < soundEffectsList.size(); i++) {
			if (soundEffectsList.get(i) != null) {
				// Effect players may already be released by their completion listener, and
				// stopping one then throws; such exceptions are ignored.
				try {

					soundEffectsList.get(i).stop();
					soundEffectsList.get(i).release();
				} catch (Exception ex) {

				}

			}

		}

	}

	/**
	 * 
	 * @return current position in milliseconds if the mediaplayer is not null,
	 *         otherwise return -1 which means that the mediaplayer is not
	 *         initialized yet .
	 */
	public int getCurrentPosition() {
		if (players[Main] != null) {
			// A player in a state that rejects getCurrentPosition throws IllegalStateException,
			// which falls through to -1.
			try {

				return players[Main].getCurrentPosition();
			} catch (IllegalStateException e) {

			}

		}
		return -1;
	}

	public int getBackgtoundVolume() {
		if (backgroundAudioItem != null) {
			// The stored 0 to 1 volume is returned as a percentage, for example 0.35 gives 35;
			// without a background item the result is 50.
			return (int) (backgroundAudioItem.volume * 100);
		}
		return 50;
	}

	public int getSoundVolume() {
		if (soundEffects != null && soundEffects.size() > 0
				&& soundEffects.get(0) != null) {
			// Item 0 carries the shared effect volume, so it alone decides the percentage.
			return (int) (soundEffects.get(0).volume * 100);
		}
		return 50;
	}

	public void setRecordedAudioItem(String fileFullPath) {
		recordedAudioItem = new AudioItem();
		recordedAudioItem.filePath = fileFullPath;
		// The recorded item always uses full volume.
		recordedAudioItem.volume = 1;

	}

	public void changeBackgroundEffectVolume(float volume) {
		if (backgroundAudioItem != null) {
			backgroundAudioItem.volume = volume;
			if (players[BACKGROUND_EFFECT] != null) {
				// Applied at once to the running background player as well as stored for the next
				// play.
				players[BACKGROUND_EFFECT].setVolume(backgroundAudioItem.volume,
						backgroundAudioItem.volume);
			}

		}

	}

	public void changeSoundEffectVolume(float volume) {
		if (soundEffects != null && soundEffects.size() > 0) {
			// Stores the new level in the shared slot on item 0, then applies it to every live
			// effect player.
			soundEffects.get(0).volume = volume;
			if (soundEffectsList != null && soundEffectsList.size() > 0) {

				for (int i = 0; i < soundEffectsList.size(); i++) {
					try {

						if (soundEffectsList.get(i) != null) {
							soundEffectsList.get(i).setVolume(
									soundEffects.get(0).volume,
									soundEffects.get(0).volume);
						}

					} catch (Exception ex) {

					}

				}
			}
		}

	}

	/** ========================FFMPEG=========================== */

	public void convertAacToWav(Activity activity) {
		FfmpegController ffmpegController = new FfmpegController(activity);
		mUtility = new Utility(activity);

		// Copies the background raw resource to a temporary AAC file; backgroundAudioItem must be
		// set.
		String tempAacFilePath = App.createFileFromInputStreamAAC(
				activity.getResources().openRawResource(
						backgroundAudioItem.fileRawId)).getAbsolutePath();
		// addVoiceEffect reads this effect_1.wav file, so this conversion must run first.
		String originalFilePath = App.getInternalPath(activity) + "effect_1"
				+ ".wav";
		File original = new File(originalFilePath);

		// Input and output are handed over through static Utility fields before ConvertToWav runs.
		Utility.inputPath = tempAacFilePath;
		Utility.outputPath = original.getAbsolutePath();

		ffmpegController.ConvertToWav();

		File tempAac = new File(tempAacFilePath);
		tempAac.delete();

	}

	private void saveInputImgToAppInternalStorage(Activity activity) {
		// Copies raw resources img0 and img1; it uses mUtility, which is only set by
		// convertAacToWav.
		for (int i = 0; i <= 1; i++) {

			String imgName = "img" + i;
			int resId = activity.getResources().getIdentifier(imgName, "raw",
					activity.getPackageName());

			InputStream is = activity.getResources().openRawResource(resId);
			mUtility.saveFileToAppInternalStorage(is, imgName + ".png");

		}

	}

	public void addSoundEffectAtGivenPosition(Activity activity) {

		// Timestamp suffix keeps each run's files apart; per-effect files are named fullPath +
		// index + "eff.wav".
		App.draggedListChanged = false;
		long current = (long) Calendar.getInstance().getTimeInMillis();
		String fullPath = App.getInternalPath(activity) + "Recording_Effect"
				+ current;

		Sox sox = new Sox(activity);
		String exe = sox.SoxBin();

		for (int i = 0; i < soundEffects.size(); i++) {
			AudioItem audio = soundEffects.get(i);
			// Writes the effect's raw WAV resource to a file for sox to read; it is deleted after
			// a successful sox run.
			File newFile = App.createFileFromInputStreamWav(activity,
					activity.getResources().openRawResource(audio.fileRawId));

			File child = new File(fullPath + i + "eff" + ".wav");
			if (!child.exists()) {
				try {
					child.createNewFile();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
			ArrayList<String> args = new ArrayList<String>();
			args.add(exe);
			args.add("-v");
			// The shared volume from item 0 is passed with a leading minus sign for every effect.
			args.add("-" + soundEffects.get(0).volume);
			args.add(newFile.getAbsolutePath().toString());
			args.add(child.getAbsolutePath().toString());
			args.add("delay");

			// The effect length in whole seconds, read through the shared player, decides whether
			// the delay must be shortened; it stays 0 if reading fails.
			MediaPlayer mSoundEffectPlayer = SingleMediaPlayer.getInstance();

			int trimTime = 0;

			try {
				FileInputStream FIS = new FileInputStream(newFile
						.getAbsolutePath().toString());

				mSoundEffectPlayer.setDataSource(FIS.getFD());
				FIS.close();
				mSoundEffectPlayer.prepare();

				trimTime = mSoundEffectPlayer.getDuration() / 1000;
			} catch (IllegalArgumentException e1) {

				e1.printStackTrace();
			} catch (SecurityException e1) {

				e1.printStackTrace();
			} catch (IllegalStateException e1) {

				e1.printStackTrace();
			} catch (IOException e1) {

				e1.printStackTrace();
			}

			// shift the effect earlier so it ends within the recording
			if ((audio.startTime + trimTime) > this.getDuration()) {

				int overflow = (audio.startTime + trimTime)
						- this.getDuration();
				int requiredStartTime = (audio.startTime - overflow);
				args.add(requiredStartTime + "");
			} else {
				args.add(audio.startTime + "");
			}

			App.LengthParser lengthParser = new App.LengthParser();

			int result;
			try {
				result = sox.execSox(args, lengthParser);
				if (result == 0) {
					newFile.delete();

				}
			} catch (IOException e1) {

				e1.printStackTrace();
			} catch (InterruptedException e1) {

				e1.printStackTrace();
			}

		}
		// Mixes mixedAudioItem with every delayed effect file; mixedAudioItem must be non-null.
		ArrayList<String> args1 = new ArrayList<String>();
		args1.add(exe);
		args1.add("-m");
		args1.add(mixedAudioItem.filePath);
		for (int i = 0; i < soundEffects.size(); i++) {
			args1.add(fullPath + i + "eff" + ".wav");
		}
		String mixedPath = fullPath + "00.wav";
		args1.add(mixedPath);
		App.LengthParser lengthParser = new App.LengthParser();
		int result;
		try {
			result = sox.execSox(args1, lengthParser);
			// Only a successful mix updates mixedAudioItem and the app's tone path; the per-effect
			// files are deleted either way below.
			if (result == 0) {
				mixedAudioItem.filePath = mixedPath;
				App.setToneFullPath(mixedPath);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		for (int i = 0; i < soundEffects.size(); i++) {
			final AudioItem audio = soundEffects.get(i);
			File child = new File(fullPath + i + "eff" + ".wav");
			if (child.exists())
				child.delete();
		}

	}

	public void addVoiceEffect(Activity activity) {
		long current = (long) Calendar.getInstance().getTimeInMillis();
		// Pipeline: scale effect_1.wav into effect2.wav, repeat it into effect3.wav if the
		// recording is longer, mix into full.wav, then trim into a timestamped file.
		String fullPath = App.getInternalPath(activity) + "full.wav";
		Sox sox = new Sox(activity);
		String exe = sox.SoxBin();
		ArrayList<String> args = new ArrayList<String>();
		String trimFullPath = App.getInternalPath(activity) + "effect2.wav";
		File child2 = new File(trimFullPath);
		args.add(exe);
		args.add("-v");
		// backgroundAudioItem.volume is passed with a leading minus sign, as in the per-effect
		// step.
		args.add("-" + backgroundAudioItem.volume);
		args.add(App.getInternalPath(activity) + "effect_1" + ".wav");

		args.add(child2.getAbsolutePath().toString());

		App.LengthParser lengthParser = new App.LengthParser();

		int result;
		try {
			result = sox.execSox(args, lengthParser);
			if (result == 0) {
				File child = new File(App.getInternalPath(activity)
						+ "effect_1" + ".wav");
				child.delete();
			}
		} catch (IOException e1) {

			e1.printStackTrace();
		} catch (InterruptedException e1) {

			e1.printStackTrace();
		}
		// Compares the recorded file's length with the scaled effect; -1 means no repeat is
		// needed.
		int repeatCounter = getRepeatCounter(recordedAudioItem.filePath, child2
				.getAbsolutePath().toString());
		boolean z = false;
		File child3 = null;
		if (repeatCounter != -1) {
			// repeat the background effect until it covers the recording
			trimFullPath = App.getInternalPath(activity) + "effect3.wav";
			child3 = new File(trimFullPath);
			exe = sox.SoxBin();
			ArrayList<String> args2 = new ArrayList<String>();
			args2.add(exe);
			// sox concatenates the input files listed in order, so N copies of effect2.wav cover N
			// times its length.
			for (int i = 0; i < repeatCounter; i++) {
				args2.add(child2.getAbsolutePath().toString());
			}

			args2.add(child3.getAbsolutePath().toString());
			lengthParser = new App.LengthParser();
			try {
				result = sox.execSox(args2, lengthParser);
				if (result == 0) {
					child2.delete();
					z = true;
				}
			} catch (IOException e) {

				e.printStackTrace();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

		}

		exe = sox.SoxBin();
		ArrayList<String> args1 = new ArrayList<String>();
		args1.add(exe);
		// -m mixes the inputs, and the -v 2.0 before the preview file applies to that input alone.
		args1.add("-m");
		args1.add("-v");
		args1.add("2.0");
		args1.add(recordingEffectsAudioItem.filePath);
		// z is true only when the repeated effect3.wav was produced; otherwise the single
		// effect2.wav is mixed.
		if (z) {
			args1.add(child3.getAbsolutePath().toString());
		} else
			args1.add(child2.getAbsolutePath().toString());
		args1.add(fullPath);

		lengthParser = new App.LengthParser();
		try {
			result = sox.execSox(args1, lengthParser);
			if (result == 0) {
				if (z) {
					child3.delete();
				} else {
					child2.delete();
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		current = (long) Calendar.getInstance().getTimeInMillis();

		String backgroundEffectFullPath = App.getInternalPath(activity)
				+ "BackEff_" + current + ".wav";
		File backgroundEffectFile = new File(backgroundEffectFullPath);
		exe = sox.SoxBin();
		ArrayList<String> args2 = new ArrayList<String>();
		args2.add(exe);
		args2.add(fullPath);
		args2.add(backgroundEffectFile.getAbsolutePath());
		args2.add("trim");
		args2.add("0");
		// Keeps the mix from 0 to the preview length plus 2 seconds; a 12 s preview gives a 14 s
		// trim.
		int toneTime = getToneTime(recordingEffectsAudioItem.filePath) + 2;
		args2.add(toneTime + "");
		lengthParser = new App.LengthParser();
		try {
			result = sox.execSox(args2, lengthParser);
			// A failed trim deletes its partial output and leaves mixedAudioItem unchanged.
			if (result != 0) {
				File tmp = new File(backgroundEffectFile.getAbsolutePath());
				tmp.delete();
			} else {
				mixedAudioItem.filePath = backgroundEffectFile
						.getAbsolutePath();
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	private int getToneTime(String recordingpath) {
		try {

			// Duration in whole seconds via the shared player, for example 12,500 ms gives 12; any
			// caught failure gives 0.
			MediaPlayer mSoundEffectPlayer = SingleMediaPlayer.getInstance();

			FileInputStream FIS = null;

			FIS = new FileInputStream(recordingpath);

			try {
				mSoundEffectPlayer.setDataSource(FIS.getFD());
			} finally {
				FIS.close();
			}

			mSoundEffectPlayer.prepare();

			return (mSoundEffectPlayer.getDuration() / 1000);

		} catch (IllegalArgumentException e1) {

			e1.printStackTrace();
		} catch (SecurityException e2) {

			e2.printStackTrace();

		} catch (IllegalStateException e3) {

			e3.printStackTrace();
		} catch (IOException e4) {

			e4.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns how many copies of the effect are needed to cover the recording, rounded up; 25 s
	 * over a 10 s effect gives 2 with remainder 5, so 3.
	 */
	private int getRepeatCounter(String path1, String humanPath) {

		MediaPlayer mSoundEffectPlayer = SingleMediaPlayer.getInstance();

		int duration1 = 0, duration = 0;

		try {

			FileInputStream FIS = null;
			FIS = new FileInputStream(path1);
			mSoundEffectPlayer.setDataSource(FIS.getFD());
			FIS.close(); 
			mSoundEffectPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			mSoundEffectPlayer.prepare();

			duration1 = mSoundEffectPlayer.getDuration() / 1000;

		} catch (Exception e) {
			e.printStackTrace();
		}

		MediaPlayer toneAudioPlayer = SingleMediaPlayer.getInstance();

		try {

			FileInputStream FIS = new FileInputStream(humanPath);

			mSoundEffectPlayer.setDataSource(FIS.getFD());
			FIS.close();

			mSoundEffectPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			toneAudioPlayer.prepare();

			duration = toneAudioPlayer.getDuration() / 1000;

		} catch (java.lang.IllegalArgumentException e1) {

			e1.printStackTrace();
		} catch (SecurityException e2) {

			e2.printStackTrace();

		} catch (IllegalStateException e3) {

			e3.printStackTrace();
		} catch (IOException e4) {

			e4.printStackTrace();
		}

		// Also returns -1 when both durations are 0 or when either one could not be read, since
		// both stay 0 on failure.
		if (duration1 <= duration) {
			return -1;
		}

		int quotient = 0;
		// If the effect length is 0 while the recording is longer, the result is 0 copies.
		if (duration != 0) {
			quotient = (duration1 / duration);
		}

		if ((duration != 0) && (duration1 % duration != 0)) {
			return quotient + 1;
		}

		return quotient;
	}

	public void mix(String pathToMix) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as unhandled, so MediaPlayer goes on to call
		// onCompletion.
		return false;
	}

}
