/*
 * Holds process-wide static state shared by the tone-recording screens (status flags, file paths,
 * the selected effects and track, and the current RecordingSession) together with helpers for time
 * formatting, fonts, toasts, stream-to-file copies and analytics. The central pair is
 * SaveRecordingSession and loadRecordingSession. The first writes the static recordingSession to
 * the tone database as one Tone row plus typed ToneItem rows keyed by record id. The second reads
 * those rows into a fresh session and a rebuilt draggedEffectsList, launches the screen named by
 * the saved step and finishes the caller. All fields are static and unsynchronized, so every
 * activity sees and overwrites the same values.
 */
package com.zalteria.norrifen.ranan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.database.ToneDatabaseHandler;
import com.zalteria.norrifen.ranan.asynctasks.GetToneStateAsyncTask;
import com.zalteria.norrifen.ranan.entity.AlertStatus;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.Category;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.entity.EffectsStatus;
import com.zalteria.norrifen.ranan.entity.Pairs;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.entity.Tone;
import com.zalteria.norrifen.ranan.entity.ToneItem;
import com.zalteria.norrifen.ranan.entity.Track;
import com.zalteria.norrifen.ranan.entity.UploadEntities;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import net.sourceforge.sox.ShellUtils;

public class App {

	public static final String UNSUBMITTED = "UnSubmitted";
	public static final String TO_BE_PROCESSED = "To Be Processed";
	public static final String REJECTED = "Rejected";
	public static final String APPROVED = "Approved";
	
	public static final int RANAN_TONES = 1;
	public static int NORMAL_TONES = 2;
	/**
	 * Public, mutable and static; getCatid returns it as is, and it starts at 0.
	 */
	public static int catId = 0;
	public static final int CURRENT_TONE = 0;
	public static final int TRY_SET_AGAIN = 1;
	public static int EXPIRE_SESSION_ERROR_CODE = 301999;
	public static int UNSUBSCRIBE_ERROR_CODE = 311012;
	public static final int SET_TONE_ERROR = 2;
	public static final String SET_AS_RBT_NOW = "setAsRbt";
	public static final String CONNECTION_ERROR = "connection_error";
	
	public static final int CATEGORY_EGYPTIAN = 2;
	public static final int CATEGORY_KHALIJI = 3;
	public static final int CATEGORY_SHAMI = 4;
	public static final int CATEGORY_ENGLISH = 5;

	/**
	 * Intent extra key for the record path, used by loadRecordingSession when it starts the
	 * sound-effects, Islamic background, recording-effects and preview screens; the entertainment
	 * background screen is given the path under "recordPath" instead.
	 */
	public static String EFFECTED_RECORD_PATH = "record_path";

	private static ArrayList<Category> subCategories;

	public static Effect draggedSoundEffect;
	public static int currentlyTouchedEffect;

	private static Effect lastSelectedSoundEffect;
	private static Effect lastSelectedVoiceEffect;

	private static int originalToneTime;

	/**
	 * These mode strings match the literals that loadRecordingSession compares against a record's
	 * tone mode and a Tone's type, so changing one here without the other breaks routing.
	 */
	public static final String ISLAMIC = "islamic";
	public static final String ENTERTAINMENT = "entertainment";
	public static final String MUSIC = "music";
	private static String currentMode;
	/**
	 * Starts at -1 before anything assigns it; being public and static, any class may change it
	 * directly.
	 */
	public static int currentRecordId = -1;
	private static String audioWithSoundEffectsFullpath;
	private static String audioWithVoiceEffectsFullpath;

	private static int effectVolume;

	private static int effectAmount;

	private static boolean isSoundEffectAdded;

	private static boolean isVoiceEffectAdded;

	private static String toneFullPath;

	private static String toneSplitFullPath;

	private static String toneConvertWavFullPath;

	private static Track selectedTrack;

	private static String renamedName;

	/* if the user is unsubscribed. */
	public static boolean isUnsubscribedUser;

	public static boolean isSessionExpired;

	/* while trying to save the tone as draft. */
	public static boolean isSaveAsDraft;

	/**
	 * Held as an int; its getter isEffectChanged() hands back the stored int unchanged.
	 */
	public static int isEffectChanged;

	private static boolean finishMain;

	public static BaseActivity alertSaveActivityCaller;

	private static AlertStatus alertStatus;

	/**
	 * Both directory constants are computed once, at class load, from the external storage root;
	 * if the root is /storage/emulated/0 this gives /storage/emulated/0/Ranan, and the next
	 * constant adds a trailing slash.
	 */
	public static final String AUDIO_FILE_DIRECTORY_EXTERNAL_Data = Environment
			.getExternalStorageDirectory().getPath()
			+ "/Ranan";

	/**
	 * The trailing slash lets callers append a bare file name, as createFileFromInputStreamAAC
	 * does with "effect.aac".
	 */
	public static final String AUDIO_FILE_DIRECTORY_EXTERNAL = Environment
			.getExternalStorageDirectory().getPath() + "/Ranan/";
	public static String inputFilePath;

	private static ArrayList<Category> category;

	/**
	 * Cache for the font built by getTypeface; once set, later calls return it without any file
	 * I/O.
	 */
	private static Typeface tf;

	public static boolean isUnsubscribedUser() {

		return isUnsubscribedUser;
	}

	public static void setUnsubscribedUser(boolean isUnsubscribedUser) {
		App.isUnsubscribedUser = isUnsubscribedUser;
	}

	public static boolean isSessionExpired() {
		return isSessionExpired;
	}

	public static void setSessionExpired(boolean isSessionExpired) {
		App.isSessionExpired = isSessionExpired;
	}

	public static boolean isSaveAsDraft() {
		return isSaveAsDraft;
	}

	public static void setSaveAsDraft(boolean isSaveAsDraft) {
		App.isSaveAsDraft = isSaveAsDraft;
	}

	public static int isEffectChanged() {
		return isEffectChanged;
	}

	public static void setEffectChanged(int isEffectChanged) {
		App.isEffectChanged = isEffectChanged;
	}

	/**
	 * Instance method over a static field, so callers need an App object even though the value is
	 * shared.
	 */
	public int getCurrentRecordId() {
		return currentRecordId; }

	public String getInputFilePath() {
		return inputFilePath;
	}

	public static int getCatid() {
		return catId;
	}

	public static boolean isFinishMain() {
		return finishMain;
	}

	public static void setFinishMain(boolean isFinishMain) {
		finishMain = isFinishMain;
	}

	/**
	 * The trailing slash lets callers append a file name directly, as both
	 * createFileFromInputStreamWav overloads do.
	 */
	public static String getInternalPath(Context mContext) {

		return mContext.getFilesDir() + "/";
	}

	/**
	 * Concatenating with "" turns the File into its path string without the trailing slash.
	 */
	public static String getInternalPathwithoutSlash(Context mContext) {

		return "" + mContext.getFilesDir();
	}

	public static AlertStatus getAlertStatus() {
		return alertStatus;
	}

	public static void setAlertStatus(AlertStatus alertStatus) {
		App.alertStatus = alertStatus;
	}

	public static String getCurrentMode() {
		return currentMode;
	}

	/**
	 * A missing file is skipped silently, and the boolean returned by delete() is ignored.
	 */
	public static void deleteFile(String path) {
		File fdelete = new File(path);
		if (fdelete.exists()) {
			fdelete.delete();
		}
	}

	/**
	 * Pads each value below 10 with one leading zero and joins them with a colon; hours 7 and mins
	 * 5 give "07:05". Values of 10 or more are used as is, so 123 keeps all three digits.
	 */
	public static String getFormattedDate(int hours, int mins) {
		// Arabic-Indic digits zero to nine, in order, so a digit's offset from '0' is its index
		// here.
		char[] arabicChars = { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };

		String hoursStr = "";
		if (hours < 10) {
			hoursStr = "0" + hours;
		} else {
			hoursStr = String.valueOf(hours);
		}

		String minsStr = "";
		if (mins < 10) {
			minsStr = "0" + mins;
		} else {
			minsStr = String.valueOf(mins);
		}

		// Any default language code that contains "ar" switches the output to Arabic-Indic digits;
		// every other locale gets the ASCII string.
		String lang = Locale.getDefault().getLanguage();
		if (lang.contains("ar")) {
			StringBuilder hoursformattedStr = new StringBuilder();
			for (int i = 0; i < hoursStr.length(); i++) {
				// Each digit is replaced by the table entry at its offset from '0' ('7' becomes
				// index 7); any other character is copied unchanged, so "07" becomes "٠٧".
				if (Character.isDigit(hoursStr.charAt(i))) {
					hoursformattedStr.append(arabicChars[hoursStr.charAt(i)
							- '0']);
				} else
					hoursformattedStr.append(hoursStr.charAt(i));
			}

			StringBuilder minsformattedStr = new StringBuilder();
			for (int i = 0; i < minsStr.length(); i++) {
				if (Character.isDigit(minsStr.charAt(i))) {
					minsformattedStr.append(arabicChars[minsStr.charAt(i)
							- '0']);
				} else
					minsformattedStr.append(minsStr.charAt(i));
			}

			// With the example above this returns "٠٧:٠٥", keeping the ASCII colon.
			return (hoursformattedStr.toString() + ":" + minsformattedStr
					.toString());
		} else {
			return (hoursStr + ":" + minsStr);
		}
	}

	public static void setCurrentMode(String mCurrentMode) {
		currentMode = mCurrentMode;
	}

	public static ArrayList<Category> getSubCategories() {
		return subCategories;
	}

	public static void setSubCategories(ArrayList<Category> subCategories) {
		App.subCategories = subCategories;
	}

	public static Effect getLastSelectedSoundEffect() {
		return lastSelectedSoundEffect;
	}

	public static void setLastSelectedSoundEffect(
			Effect lastSelectedSoundEffect) {
		App.lastSelectedSoundEffect = lastSelectedSoundEffect;
	}

	public static int getOriginalToneTime() {
		return originalToneTime;
	}

	public static void setOriginalToneTime(int originalToneTime) {
		App.originalToneTime = originalToneTime;
	}

	public static String getAudioWithVoiceEffectsFullpath() {
		return audioWithVoiceEffectsFullpath;
	}

	public static void setAudioWithVoiceEffectsFullpath(
			String audioWithVoiceEffectsFullpath) {
		App.audioWithVoiceEffectsFullpath = audioWithVoiceEffectsFullpath;
	}

	public static int getEffectVolume() {
		return effectVolume;
	}

	public static void setEffectVolume(int effectVolume) {
		App.effectVolume = effectVolume;
	}

	public static String getAudioWithSoundEffectsFullpath() {
		return audioWithSoundEffectsFullpath;
	}

	public static void setAudioWithSoundEffectsFullpath(
			String audioWithSoundEffectsFullpath) {
		App.audioWithSoundEffectsFullpath = audioWithSoundEffectsFullpath;
	}

	public static Effect getLastSelectedVoiceEffect() {
		return lastSelectedVoiceEffect;
	}

	public static void setLastSelectedVoiceEffect(Effect lastSelectedVoiceEffect) {
		App.lastSelectedVoiceEffect = lastSelectedVoiceEffect;
	}

	public static int getEffectAmount() {
		return effectAmount;
	}

	public static void setEffectAmount(int effectAmount) {
		App.effectAmount = effectAmount;
	}

	public static boolean isSoundEffectAdded() {
		return isSoundEffectAdded;
	}

	public static void setSoundEffectAdded(boolean isSoundEffectAdded) {
		App.isSoundEffectAdded = isSoundEffectAdded;
	}

	/**
	 * Loads the stored UploadEntities from preferences on each call; returns "" when nothing is
	 * saved or the session id is null or empty, so callers never receive null.
	 */
	public static String getSid(Activity activity) {
		SavePrefs<UploadEntities> entities_prefs = new SavePrefs<UploadEntities>(
				activity, UploadEntities.class);
		UploadEntities entities = entities_prefs.load();
		if (entities == null || entities.getSessionId() == null
				|| entities.getSessionId().equals(""))
			return "";
		else
			return entities.getSessionId();
	}

	public static boolean isVoiceEffectAdded() {
		return isVoiceEffectAdded;
	}

	public static void setVoiceEffectAdded(boolean isVoiceEffectAdded) {
		App.isVoiceEffectAdded = isVoiceEffectAdded;
	}

	public static String getToneFullPath() {
		return toneFullPath;
	}

	public static void setToneFullPath(String toneDirectory) {
		App.toneFullPath = toneDirectory;
	}

	public static String getToneSplitFullPath() {
		return toneSplitFullPath;
	}

	public static void setToneSplitFullPath(String toneSplitFullPath) {
		App.toneSplitFullPath = toneSplitFullPath;
	}

	public static String getToneConvertWavFullPath() {
		return toneConvertWavFullPath;
	}

	public static void setToneConvertWavFullPath(String toneConvertWavFullPath) {
		App.toneConvertWavFullPath = toneConvertWavFullPath;
	}

	public static Track getSelectedTrack() {
		return selectedTrack;
	}

	public static void setSelectedTrack(Track selectedTrack) {
		App.selectedTrack = selectedTrack;
	}

	public static String getRenamedName() {
		return renamedName;
	}

	public static void setRenamedName(String renamedName) {
		App.renamedName = renamedName;
	}

	/**
	 * Only a file name is returned, with no directory: the current time in milliseconds plus
	 * ".wav". Two calls within the same millisecond yield the same name.
	 */
	public static String generateTonePath() {
		return Calendar.getInstance().getTimeInMillis() + ".wav";
	}

	/**
	 * The view with viewId must exist in the activity's current layout and be a TextView,
	 * otherwise the cast or setTypeface call fails.
	 */
	public static void setFont(int viewId, Activity activity) {
		TextView textView = (TextView) activity.findViewById(viewId);
		textView.setTypeface(getTypeface(activity));
	}

	/** Create cache file for neotech font */
	public static Typeface getTypeface(Context ctx) {
		if (tf != null)
			return tf;
		InputStream is = null;
		Resources resources = ctx.getResources();
		try {
			is = resources.openRawResource(R.raw.neo_tech);
		} catch (Resources.NotFoundException e1) {
		}
		// The timestamp in the name gives each attempt its own temporary file in the cache
		// directory.
		String outPath = ctx.getCacheDir() + "/tmp"
				+ System.currentTimeMillis() + ".raw";
		try {
			// The buffer is sized from available(); the loop still copies in chunks until read
			// returns 0 or -1.
			byte[] buffer = new byte[is.available()];
			BufferedOutputStream bos;
			bos = new BufferedOutputStream(new FileOutputStream(outPath));

			try {
				int l = 0;
				while ((l = is.read(buffer)) > 0) {
					bos.write(buffer, 0, l);
				}
			} finally {
				// Closing in finally flushes the buffered bytes before createFromFile reads the
				// file.
				bos.close();
			}
			tf = Typeface.createFromFile(outPath);
			// clean up
			new File(outPath).delete();
		} catch (IOException e) {
			// On an I/O error null is returned and tf stays unset, so the next call tries the copy
			// again.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return tf;
	}

	/**
	 * Loads the left-to-right animation resource on every call and starts it on v at once.
	 */
	public static void animate(final View v, Activity ac) {
		Animation myAnim = AnimationUtils.loadAnimation(ac, R.anim.left_to_right_anim);
		v.startAnimation(myAnim);
	}

	/**
	 * Instance method that hands the lookup for toneId to GetToneStateAsyncTask through
	 * AsyncTaskExecutor.executeConcurrently; any result is handled inside that task.
	 */
	public void getToneStatus(Activity activity, int toneId) {
		AsyncTaskExecutor.executeConcurrently(new GetToneStateAsyncTask(
				activity, toneId));
	}

	/**
	 * Scans every stored record and sets filePath as the tone path on each one whose id equals
	 * recordId, writing it back with Update_path. When no record matches, nothing is written. The
	 * handler is closed at the end.
	 */
	public static void saveRecord(Activity activity, String filePath,
			int recordId) {
		DatabaseHandler db = DatabaseHandler.getInstance(activity);
		Record record = new Record();
		if (db.Get_Total_RECORDS() > 0) {
			for (int i = 0; i < db.Get_RECORDS().size(); i++) {
				if (recordId == db.Get_RECORDS().get(i).getRecordId()) {
					record = db.Get_RECORDS().get(i);
					record.setTonePath(filePath);
					db.Update_path(record);
				}
			}
		}
		db.close();
	}

	/**
	 * Shell callback that keeps the number from an output line starting with "Length". For "Length
	 * (seconds):   3.25" the split on ':' gives two parts, and the trimmed second part parses to
	 * 3.25.
	 */
	public static class LengthParser implements ShellUtils.ShellCallback {
		/**
		 * Stays -1 until processComplete stores the exit value.
		 */
		public int retValue = -1;
		public double length = 0.0;

		public void shellOut(String msg) {
			if (!msg.startsWith("Length")) {
				return;
			}
			String[] vals = msg.split(":");
			// Lines with more than one colon are ignored, so a value such as "00:00:03" after the
			// label leaves length unchanged.
			if (vals.length != 2) {
				return;
			}
			String numberStr = vals[1];

			numberStr = numberStr.trim();
			try {
				length = Double.parseDouble(numberStr);
			} catch (NumberFormatException ex) {
				// A value that is not a number only prints the trace, and length keeps its
				// previous value (0.0 if none was parsed).
				ex.printStackTrace();
			}
		}

		public void processComplete(int exitValue) {
			retValue = exitValue;
		}
	}

	/**
	 * Copies the whole stream into effect.aac under the external Ranan directory, replacing any
	 * earlier file of that name, and closes both streams. Returns the file, or null if any
	 * IOException occurs.
	 */
	public static File createFileFromInputStreamAAC(InputStream inputStream) {

		try {
			File f = new File(AUDIO_FILE_DIRECTORY_EXTERNAL
					+ "effect.aac");
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * The id is prefixed to the name, so id 12 writes "<files dir>/12effect.wav" and different ids
	 * do not overwrite each other. Returns null on an IOException.
	 */
	public static File createFileFromInputStreamWav(Context mContext,
			InputStream inputStream, int id) {

		try {
			File f = new File(App.getInternalPath(mContext) + id
					+ "effect.wav");
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Always writes the same internal "effect.wav", so each call replaces the previous copy.
	 * Returns null on an IOException.
	 */
	public static File createFileFromInputStreamWav(Context mContext,
			InputStream inputStream) {

		try {
			File f = new File(App.getInternalPath(mContext) + "effect.wav");
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
		}
		return null;
	}

	public static ArrayList<Category> getCategory() {
		return category;
	}

	public static void setCategory(ArrayList<Category> category) {
		App.category = category;
	}

	/**
	 * context is cast to Activity for its inflater, so a non-Activity context throws
	 * ClassCastException. The toast shows the blue_toast layout centered for the long duration.
	 */
	public static void blueToast(Context context, int messageId) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View blueView = inflater.inflate(R.layout.blue_toast, null);

		Toast blueToast = new Toast(context);
		blueToast.setView(blueView);

		blueToast.setText(messageId);
		blueToast.setGravity(Gravity.CENTER, 0, 0);
		blueToast.setDuration(Toast.LENGTH_LONG);
		blueToast.show();
	}

	/**
	 * loadRecordingSession sets this to null and rebuilds it only when the saved tone has "Sound"
	 * rows, so readers must allow for null.
	 */
	public static ArrayList<Pairs> draggedEffectsList = new ArrayList<Pairs>();

	/**
	 * The session being edited; SaveRecordingSession reads it, and loadRecordingSession replaces
	 * it with a new object.
	 */
	public static RecordingSession recordingSession = new RecordingSession();
	public static boolean draggedListChanged = false;

	/**
	 * Persists the static recordingSession under recordID: it marks the record editable, calls
	 * Delete_Record, adds a Tone row with the step and mode, then adds one ToneItem per audio
	 * part. The type strings "recorded", "background", "RecordingEffects", "Mixed" and "Sound"
	 * must match those loadRecordingSession compares.
	 */
	public static void SaveRecordingSession(Activity activity, int recordID,
			String step, String toneMode, View view) {
		DatabaseHandler db = DatabaseHandler.getInstance(activity);

		Record recordItem = new Record();
		recordItem.setRecordId(recordID);
		recordItem.setEnableEdit(true);
		// Only the id and the edit flag are set on this Record before Update_edit.
		db.Update_edit(recordItem);

		ToneDatabaseHandler _db = ToneDatabaseHandler.getInstance(activity);
		// Delete_Record runs before any Add_ call for this id, so whatever it clears goes before
		// the new rows are written.
		_db.Delete_Record(recordID);

		Tone toneItem = new Tone();
		toneItem.setStep(step);
		toneItem.setToneId(recordID);
		toneItem.setType(toneMode);

		_db.Add_Tone(toneItem);

		ToneItem audioItem = new ToneItem();
		// recordedAudioItem is read without a null check, so it must be set before this method is
		// called.
		audioItem.setPath(recordingSession.recordedAudioItem.filePath);
		audioItem.setType("recorded");
		audioItem.setToneId(recordID);

		_db.Add_AudioItem(audioItem);

		// The background part stores only a raw resource id and volume, not a file path.
		if (recordingSession.backgroundAudioItem != null) {
			ToneItem audioItem2 = new ToneItem();
			audioItem2.setToneId(recordID);
			audioItem2.setRawId(recordingSession.backgroundAudioItem.fileRawId);
			audioItem2.setType("background");
			audioItem2.setVolume(recordingSession.backgroundAudioItem.volume);
			_db.Add_AudioItem(audioItem2);
		}

		if (recordingSession.recordingEffectsAudioItem != null) {
			ToneItem audioItem2 = new ToneItem();
			audioItem2.setPath(recordingSession.recordingEffectsAudioItem.filePath);
			audioItem2.setType("RecordingEffects");
			audioItem2.setToneId(recordID);
			audioItem2
					.setRawId(recordingSession.recordingEffectsAudioItem.fileRawId);
			audioItem2.setVolume(recordingSession.recordingEffectsAudioItem.volume);
			_db.Add_AudioItem(audioItem2);
		}

		if (recordingSession.mixedAudioItem != null) {
			ToneItem audioItem2 = new ToneItem();
			audioItem2.setPath(recordingSession.mixedAudioItem.filePath);
			audioItem2.setType("Mixed");
			audioItem2.setToneId(recordID);
			_db.Add_AudioItem(audioItem2);
		}

		// Each sound effect becomes its own "Sound" row carrying its raw id, start time and path.
		// loadRecordingSession parses that path back as an integer x position.
		if (recordingSession.soundEffects != null
				&& recordingSession.soundEffects.size() > 0) {
			for (int i = 0; i < recordingSession.soundEffects.size(); i++) {
				ToneItem audioItem2 = new ToneItem();
				audioItem2.setRawId(recordingSession.soundEffects.get(i).fileRawId);
				audioItem2
						.setStartTime(recordingSession.soundEffects.get(i).startTime);
				audioItem2.setVolume(recordingSession.soundEffects.get(0).volume);
				audioItem2.setPath(recordingSession.soundEffects.get(i).filePath);
				audioItem2.setType("Sound");
				audioItem2.setToneId(recordID);
				_db.Add_AudioItem(audioItem2);
			}
		}
	}

	/**
	 * Rebuilds recordingSession from the rows stored for record and starts the screen the user
	 * left. With no saved step it chooses the first editing screen from the record's tone mode;
	 * otherwise it opens the activity named by the step with "back" set. The calling activity is
	 * always finished, even when the step matches no branch and nothing is started.
	 */
	public static void loadRecordingSession(Activity activity, Record record) {

		//clear old session
		RecordingSession newSession = new RecordingSession();
		App.recordingSession = newSession;

		ToneDatabaseHandler _db = ToneDatabaseHandler.getInstance(activity);

		ArrayList<ToneItem> audioItems = _db.Get_toneItems(record.getRecordId());
		// null marks that no "Sound" row has been seen yet; the first such row creates both lists
		// and fills the sound-effect catalogue.
		draggedEffectsList = null;
		for (int i = 0; i < audioItems.size(); i++) {
			if (audioItems.get(i).getType().equals("recorded")) {
				newSession.recordedAudioItem = new AudioItem();
				newSession.recordedAudioItem.filePath = audioItems.get(i)
						.getPath();
			} else if (audioItems.get(i).getType().equals("background")) {
				newSession.backgroundAudioItem = new AudioItem();
				newSession.backgroundAudioItem.fileRawId = audioItems.get(i)
						.getRawId();
				newSession.backgroundAudioItem.volume = audioItems.get(i)
						.getVolume();
			} else if (audioItems.get(i).getType().equals("RecordingEffects")) {
				newSession.recordingEffectsAudioItem = new AudioItem();
				newSession.recordingEffectsAudioItem.filePath = audioItems.get(
						i).getPath();
				newSession.recordingEffectsAudioItem.fileRawId = audioItems.get(
						i).getRawId();
				newSession.recordingEffectsAudioItem.volume = audioItems.get(i)
						.getVolume();
			} else if (audioItems.get(i).getType().equals("Mixed")) {
				newSession.mixedAudioItem = new AudioItem();
				newSession.mixedAudioItem.filePath = audioItems.get(i)
						.getPath();
			} else if (audioItems.get(i).getType().equals("Sound")) {

				if (draggedEffectsList == null){
					newSession.soundEffects = new ArrayList<AudioItem>();
					draggedEffectsList = new ArrayList<Pairs>();
					// fillSoundEffects has to run before getEffect below can look up an effect by
					// its raw id.
					SoundEffectsActivity.fillSoundEffects();
				}

				AudioItem item = new AudioItem();
				item.fileRawId = audioItems.get(i).getRawId();
				item.startTime = audioItems.get(i).getStartTime();
				item.volume = audioItems.get(i).getVolume();
				newSession.soundEffects.add(item);

				Effect mEffect = SoundEffectsActivity.getEffect(item.fileRawId);
				// A "Sound" row with a null path still goes into soundEffects but gets no Pairs
				// entry. A non-null path must parse as an int, or Integer.parseInt throws
				// NumberFormatException.
				if (audioItems.get(i).getPath() != null)
					draggedEffectsList.add(new Pairs(mEffect, audioItems.get(i)
							.getStartTime(), Integer.parseInt(audioItems.get(i)
							.getPath())));
			}
		}

		Tone tone = _db.Get_Tone(record.getRecordId());
		// No saved step means editing has not got past the first stage. The Islamic branch passes
		// the path under EFFECTED_RECORD_PATH and the entertainment branch under "recordPath"; any
		// other or null mode opens SoundEffectsActivity.
		if (tone.getStep() == null) {
			if (record.getToneMode() != null
					&& record.getToneMode().equals("islamic")) {
				Intent _intent = new Intent(activity,
						IslamicBackgroundEffectsActivity.class);
				_intent.putExtra("recordId", record.getRecordId());
				_intent.putExtra(App.EFFECTED_RECORD_PATH,
						record.getTonePath());
				_intent.putExtra("recordTime", record.getPlayTime());
				_intent.putExtra("isNormal", false);
				_intent.putExtra("isIslamic", true);
				activity.startActivity(_intent);
				activity.finish();
				return;
			} else if (record.getToneMode() != null
					&& record.getToneMode().equals("entertainment")) {
				Intent _intent = new Intent(activity,
						BackgroundEffectsActivity.class);
				_intent.putExtra("recordId", record.getRecordId());
				_intent.putExtra("recordPath", record.getTonePath());
				_intent.putExtra("recordTime", record.getPlayTime());
				_intent.putExtra("isNormal", true);
				activity.startActivity(_intent);
				activity.finish();
				return;
			} else {
				Intent _intent = new Intent(activity,
						SoundEffectsActivity.class);
				_intent.putExtra(EFFECTED_RECORD_PATH, record.getTonePath());
				_intent.putExtra("recordId", record.getRecordId());
				_intent.putExtra("recordTime", record.getPlayTime());
				_intent.putExtra("isIslamic", false);
				_intent.putExtra("isNormal", false);
				activity.startActivity(_intent);
				activity.finish();
				return;
			}
		}
		
		//set tone status
		if (ISLAMIC.equals(record.getToneMode()) && App.recordingSession.backgroundAudioItem != null){
			setBackgroundItemStatus(activity, IslamicBackgroundEffectsActivity.getBGEffectPosition(
					App.recordingSession.backgroundAudioItem.fileRawId), App.recordingSession.recordedAudioItem.filePath, "");
		}else if (ENTERTAINMENT.equals(record.getToneMode()) && App.recordingSession.backgroundAudioItem != null) {
			setBackgroundItemStatus(activity, BackgroundEffectsActivity.getBGEffectPosition(
					App.recordingSession.backgroundAudioItem.fileRawId), App.recordingSession.recordedAudioItem.filePath, "");
		}

		// Step values are activity simple names, as passed into SaveRecordingSession. These
		// branches take the path from the loaded session's recorded item, while the preview branch
		// uses the record's own tone path.
		if (tone.getStep().equals("BackgroundEffectsActivity")) {

			Intent _intent = new Intent(activity, BackgroundEffectsActivity.class);
			_intent.putExtra("recordId", record.getRecordId());
			_intent.putExtra("recordPath",
					newSession.recordedAudioItem.filePath);
			_intent.putExtra("recordTime", record.getPlayTime());
			_intent.putExtra("isNormal", true);
			_intent.putExtra("isIslamic", false);
			_intent.putExtra("back", true);
			activity.startActivity(_intent);
		} else if (tone.getStep().equals("IslamicBackgroundEffectsActivity")) {
			Intent _intent = new Intent(activity,
					IslamicBackgroundEffectsActivity.class);
			_intent.putExtra("recordId", record.getRecordId());
			_intent.putExtra(EFFECTED_RECORD_PATH,
					newSession.recordedAudioItem.filePath);
			_intent.putExtra("recordTime", record.getPlayTime());
			_intent.putExtra("isNormal", true);
			_intent.putExtra("isIslamic", true);
			_intent.putExtra("back", true);
			activity.startActivity(_intent);
		} else if (tone.getStep().equals("SoundEffectsActivity")) {

			Intent _intent = new Intent(activity, SoundEffectsActivity.class);
			_intent.putExtra(EFFECTED_RECORD_PATH,
					newSession.recordedAudioItem.filePath);
			_intent.putExtra("recordId", record.getRecordId());
			_intent.putExtra("recordTime", record.getPlayTime());
			// Type to extras: "islamic" gives isIslamic true and isNormal true, "entertainment"
			// gives false and true, "music" gives false and false. Any other type sets neither
			// extra.
			if (tone.getType().equals("islamic")) {
				_intent.putExtra("isIslamic", true);
				_intent.putExtra("isNormal", true);
			} else if (tone.getType().equals("entertainment")) {
				_intent.putExtra("isIslamic", false);
				_intent.putExtra("isNormal", true);
			} else if (tone.getType().equals("music")) {
				_intent.putExtra("isIslamic", false);
				_intent.putExtra("isNormal", false);
			}
			_intent.putExtra("back", true);
			activity.startActivity(_intent);
		} else if (tone.getStep().equals("RecordingEffectsActivity")) {

			// Each restored dragged effect is added back to the new session with its effect id,
			// time and x position before the recording-effects screen opens.
			if (draggedEffectsList != null && draggedEffectsList.size() > 0) {
				for (int i = 0; i < draggedEffectsList.size(); i++) {
					newSession.addSoundEffect(true, 0,
							draggedEffectsList.get(i).getEffect().getEffectId(),
							draggedEffectsList.get(i).getEffectTime(),
							draggedEffectsList.get(i).getX());
				}

			} // if size>0
			Intent _intent2 = new Intent(activity, RecordingEffectsActivity.class);
			_intent2.putExtra(EFFECTED_RECORD_PATH,
					newSession.recordedAudioItem.filePath);
			_intent2.putExtra("recordId", record.getRecordId());
			_intent2.putExtra("recordTime", record.getPlayTime());
			_intent2.putExtra("fromMyAlbum", true);
			_intent2.putExtra("back", true);
			if (tone.getType().equals("islamic")) {
				_intent2.putExtra("isIslamic", true);
				_intent2.putExtra("isNormal", true);
			} else if (tone.getType().equals("entertainment")) {
				_intent2.putExtra("isIslamic", false);
				_intent2.putExtra("isNormal", true);
			} else if (tone.getType().equals("music")) {
				_intent2.putExtra("isIslamic", false);
				_intent2.putExtra("isNormal", false);
			}
			activity.startActivity(_intent2);
		} else if (tone.getStep().equals("PreviewActivity")) {
			Intent _intent2 = new Intent(activity, PreviewActivity.class);
			_intent2.putExtra(EFFECTED_RECORD_PATH, record.getTonePath());
			_intent2.putExtra("recordId", record.getRecordId());
			_intent2.putExtra("back", true);
			_intent2.putExtra("recordTime", record.getPlayTime());
			if (tone.getType().equals("islamic")) {
				_intent2.putExtra("isIslamic", true);
				_intent2.putExtra("isNormal", true);
			} else if (tone.getType().equals("entertainment")) {
				_intent2.putExtra("isIslamic", false);
				_intent2.putExtra("isNormal", true);
			} else if (tone.getType().equals("music")) {
				_intent2.putExtra("isIslamic", false);
				_intent2.putExtra("isNormal", false);
			}
			activity.startActivity(_intent2);
		}

		// Reached by every path that started a step screen; the earlier no-step branches finish
		// and return on their own.
		activity.finish();
	}
	
	/**
	 * Loads the saved EffectsStatus, or starts a new one, and overwrites its background path,
	 * background position, original path, normal flag and background volume. It also sets the
	 * recording-effect raw id when the session has a recording-effects item, then saves the status
	 * back to preferences.
	 */
	private static void setBackgroundItemStatus(Context context , int backPosition ,String originalPath ,String backPath){
		SavePrefs<EffectsStatus> savePrefsItems = new SavePrefs<EffectsStatus>(context,
				EffectsStatus.class);
		EffectsStatus status = savePrefsItems.load();

			// Logged on every call, whether or not a status was loaded.
			Log.d("save", "not");

		if (status == null)
			status = new EffectsStatus();

		status.setEffectBackPath(backPath);
		status.setEffectIdBack(backPosition);
		status.setOriginalBackPath(originalPath);
		if (App.recordingSession.recordingEffectsAudioItem != null)
			status.setEffectIdRec(App.recordingSession.recordingEffectsAudioItem.fileRawId);
		status.setNoraml(true);
		status.setEffectBackVolume(App.recordingSession.getBackgtoundVolume());
		savePrefsItems.save(status);
	}

	/**
	 * Looks up the tracker on each call and sends an app-view hit whose "&cd" field carries
	 * screenName.
	 */
	public static void sendScreenName(Activity mActivity, String screenName){
		GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(mActivity);
		Tracker mTracker = mGaInstance.getTracker("UA-00000000-0");
		mTracker.send(MapBuilder.createAppView().set("&cd", screenName).build());
	} 
	
	/**
	 * Sends an event with category "UX" and eventName as both action and label, with no value.
	 */
	public static void sendEvent(Activity mActivity, String eventName){
		GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(mActivity);
		Tracker mTracker = mGaInstance.getTracker("UA-00000000-0");
		mTracker.send(MapBuilder.createEvent("UX", eventName, eventName, null)
				.build());
	}
}
