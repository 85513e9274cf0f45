/*
 * Copies the converted WAV to a fixed share.wav in the external data directory and uploads it with
 * the current record's tone name and cy_id. doInBackground finds the record, closes the database
 * handler opened in the constructor, and copies the file. It calls UploadUtility.uploadFile only
 * when copyFile did not set copyFailed. onPostExecute passes the task and the boolean result to
 * the listener; result stays false unless the upload returned true.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.upload.UploadUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaskFinderAsynctask extends AsyncTask<Void, Void, Void> {
	private Activity activity;
	private onReadyListener readyListener;
	private int currentRecordId;
	private int playtime;
	private File fileOut;
	private boolean result;
	private boolean copyFailed;
	private DatabaseHandler dbHandler;

	public TaskFinderAsynctask(Activity activity, onReadyListener readyListener, int currentRecordId, File fileOut, int playtime, View promptView, ImageView iImageSuccessShare, ImageButton ibFacebookShare, ImageButton ibTwiterShare) {
		this.activity = activity;
		this.readyListener = readyListener;
		this.currentRecordId = currentRecordId;
		this.fileOut = fileOut;
		this.playtime = playtime;
		// This handler is closed in doInBackground, so each instance can run only once.
		dbHandler = DatabaseHandler.getInstance(activity);
	}

	@Override
	protected void onPreExecute() {
		// Reset so that a skipped upload reports false.
		result = false;
	}

	@Override
	protected Void doInBackground(Void... params) {
		File tempFile = new File(App.getToneConvertWavFullPath());
		// get tone name and cy_id of the current record
		String cyid = "";
		String moodName = "";

		// Every record is scanned. If several share currentRecordId, the last one wins. cyid stays
		// "" when the stored value is null.
		if (dbHandler.Get_Total_RECORDS() > 0) {
			for (int i = 0; i < dbHandler.Get_RECORDS().size(); i++) {
				if (currentRecordId == dbHandler.Get_RECORDS().get(i).getRecordId()) {
					if (dbHandler.Get_RECORDS().get(i).getCy_id() != null) {
						cyid = dbHandler.Get_RECORDS().get(i).getCy_id();
					}
					moodName = dbHandler.Get_RECORDS().get(i).getToneName();
					Log.d("ranan", "Mode=" + dbHandler.Get_RECORDS().get(i).getToneMode());
				}
			}
		}
		dbHandler.close();

		// The fileOut passed to the constructor is replaced here, so uploads always use share.wav.
		fileOut = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data, "share.wav");
		// A failed createNewFile is only logged; the copy is still tried, and FileOutputStream
		// creates or truncates the file itself.
		if (!fileOut.exists()) {
			try {
				fileOut.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		copyFile(tempFile.getAbsolutePath(), fileOut.getAbsolutePath().toString());
		if (!copyFailed) {
			// playtime is sent as text; for example, 42 becomes "42".
			result = UploadUtility.uploadFile(activity, currentRecordId, fileOut, playtime + "", moodName, cyid);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		readyListener.ready(this, this.result);
	}

	/**
	 * A failed copy is logged and marked, so the upload is skipped and the result stays false.
	 */
	private void copyFile(String inputPath, String outputPath) {

		try {

			// create output directory if it doesn't exist
			File dir = new File(outputPath).getParentFile();
			// getParentFile is null for a bare file name, so the null check avoids mkdirs on
			// nothing.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}

			// try-with-resources closes both streams even when reading or writing throws.
			try (InputStream in = new FileInputStream(inputPath);
				 OutputStream out = new FileOutputStream(outputPath)) {

				byte[] buffer = new byte[1024];
				int read;
				// read returns -1 at end of file, and only the bytes read are written. For
				// example, a 2500-byte file goes out as 1024, 1024 and 452 bytes.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				out.flush();
			}
		} catch (Exception e) {
			copyFailed = true;
			Log.e("ranan", "copyFile failed", e);
		}

	}
}
