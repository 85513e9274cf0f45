/*
 * Trims a WAV file with SoX on a background thread and, when the trim succeeds, stores the trimmed
 * file's path and a play time on a database record. onPreExecute shows a dialog the user cannot
 * cancel and sets the shared output path in App. doInBackground builds the sox command that writes
 * to that same path, and saveRecord copies the path onto the record. onPostExecute closes the
 * dialog and passes the task and playFlag to the listener whether or not anything was saved.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.utils.AppUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.sourceforge.sox.Sox;

import nl.ixdevan.multimedia.audio.player.WavePlayer;

public class SplitAudioAsyncTask extends AsyncTask<Object, Object, Object> {
	private ProgressDialog mProgressDialog;
	private Activity activity;
	private onReadyListener readyListener;
	private Calendar nowCalendar;
	private int playFlag;
	private Sox sox;
	private String inputFilePath;
	private String soxBin;
	private WavePlayer player;
	private int currentRecordId;
	private int playtime;
	private int counter = 0;

	public SplitAudioAsyncTask(Activity activity, onReadyListener readyListener, int playFlag, boolean isShare, String inputFilePath, WavePlayer player, int currentRecordId, int playtime) {
		this.activity = activity;
		this.readyListener = readyListener;
		this.playFlag = playFlag;
		this.inputFilePath = inputFilePath;
		this.player = player;
		this.currentRecordId = currentRecordId;
		this.playtime = playtime;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(activity, 2);
		mProgressDialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
		mProgressDialog.setCancelable(false);

		// Any exception from showing the dialog is swallowed, so the trim still runs.
		try {
			mProgressDialog.show();
		} catch (Exception e) {
		}

		nowCalendar = Calendar.getInstance();
		// The path must be set here, before doInBackground reads it. For example, a time of 12345
		// ms gives the internal path followed by "12345.wav", so each run writes a new file.
		App.setToneSplitFullPath(App.getInternalPath(activity) + nowCalendar.getTimeInMillis() + ".wav");

		if (counter == 0) {
			counter = counter + 1;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		sox = new Sox(activity);
		soxBin = sox.SoxBin();
		// The arguments follow sox's order: binary, input, output, then the trim effect with its
		// start and duration strings from AppUtil.
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(soxBin);

		// input file
		cmd.add(inputFilePath);

		// output file
		cmd.add(App.getToneSplitFullPath());

		// command trim
		cmd.add("trim");

		// start point
		cmd.add(AppUtil.getStartTime());

		// duration
		cmd.add(AppUtil.getDurationTime());

		App.LengthParser lp = new App.LengthParser();
		// The record is saved only when the trim wrote its file.
		boolean trimmed = false;
		try {
			// Only exit code 0 counts as success; an exception leaves trimmed false, so nothing is
			// saved.
			trimmed = sox.execSox(cmd, lp) == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Flags 2 and 4 save; flag 0 saves only if the player has stopped; any other flag never
		// saves.
		if (trimmed && (playFlag == 2 || playFlag == 4)) {
			saveRecord();
		}

		// save record when flag is 0 and the player is stopped
		if (trimmed && playFlag == 0 && !player.isPlaying()) {
			saveRecord();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
		}
		// The listener runs even when the trim failed, so it must not assume the record was
		// updated.
		readyListener.ready(this, playFlag);
	}

	// save play time and trimmed tone path to record
	private void saveRecord() {
		// If no record matches currentRecordId, nothing is updated, but the handler is still
		// closed.
		DatabaseHandler dbHandler = DatabaseHandler.getInstance(activity);
		Record record = new Record();
		record = dbHandler.Get_Track(currentRecordId);
		if (record != null) {
			record.setPlayTime(playtime);
			record.setTonePath(App.getToneSplitFullPath());
			dbHandler.Update_In_Preview(record);
		}
		dbHandler.close();
	}

}
