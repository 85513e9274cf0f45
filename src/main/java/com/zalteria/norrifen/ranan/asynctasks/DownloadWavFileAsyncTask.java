/*
 * Downloads the selected track's music file as .aac into the private "Ranan" directory, then
 * converts it to .wav through the FFmpeg controller, all on a background thread. Percent progress
 * goes to the caller's dialog. The conversion paths are handed over through the static
 * Utility.inputPath and Utility.outputPath, which are set just before convertAacToWav. On success
 * the listener receives the .wav file; any exception deletes the current file and reports the
 * no-connection error.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.Utility;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadWavFileAsyncTask extends AsyncTask<String, String, String> {

    private FileOutputStream fileOutputWav;
    private InputStream inputStreamWave;
    private boolean running;
    private Activity activity;
    private onReadyListener readyListener;
    private ProgressDialog mProgressDialogCounter;
    private HttpURLConnection urlConnection;
    private File fileWithinMyDirMP3;
    private FfmpegController mFfmpegController;
    private Utility mUtility;

    @SuppressWarnings("deprecation")
    public DownloadWavFileAsyncTask(Activity activity, onReadyListener readyListener, File fileWithinMyDirMP3, boolean showDialog, boolean running, ProgressDialog mProgressDialogCounter) {
        this.activity = activity;
        this.readyListener = readyListener;
        this.fileWithinMyDirMP3 = fileWithinMyDirMP3;
        this.running = running;
        this.mProgressDialogCounter = mProgressDialogCounter;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL urlWave = new URL(App.getSelectedTrack().getTrackMusicFile());
            File fileDir;
            fileDir = activity.getDir("Ranan", Activity.MODE_PRIVATE);
            // The .aac file is named after the English title with spaces removed, and any earlier
            // copy is deleted.
            fileWithinMyDirMP3 = new File(fileDir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "") + ".aac");
            if (fileWithinMyDirMP3.exists())
                fileWithinMyDirMP3.delete();
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            fileWithinMyDirMP3 = new File(fileDir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "") + ".aac");
            urlConnection = (HttpURLConnection) urlWave.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            fileOutputWav = new FileOutputStream(fileWithinMyDirMP3);
            inputStreamWave = urlConnection.getInputStream();
            int lengthOfFile = urlConnection.getContentLength();
            urlConnection.setReadTimeout(30000);
            byte data[] = new byte[1024];
            long totalWave = 0;
            while (running) {
                int count = inputStreamWave.read(data);
                if (count <= 0)
                    break;
                totalWave += count;
                fileOutputWav.write(data, 0, count);
                // Percent of Content-Length. A length of 0 with data throws and is reported as a
                // connection error, and a length of -1 gives negative values.
                int progressWave = (int) ((totalWave * 100) / lengthOfFile);
                publishProgress(progressWave + "");
            }
            fileOutputWav.close();
            // These static fields are shared state, read by the conversion that follows, so they
            // must be set before convertAacToWav.
            Utility.inputPath = fileWithinMyDirMP3.getAbsolutePath().toString();
            // replace changes every ".aac" in the path, so ".../Ranan/MyTrack.aac" becomes
            // ".../Ranan/MyTrack.wav".
            File tempFile = new File(fileWithinMyDirMP3.getAbsolutePath().toString().replace(".aac", ".wav"));
            Utility.outputPath = tempFile.getAbsolutePath().toString();
            convertAacToWav();
            // The field points at the .wav only after conversion returns, so a failure during
            // conversion deletes the .aac, not the .wav.
            fileWithinMyDirMP3 = tempFile;
            return null;
        } catch (Exception e) {
            if (fileWithinMyDirMP3.exists())
                fileWithinMyDirMP3.delete();
            e.printStackTrace();
            return "connection_error";
        }
    }

    @Override
    protected void onCancelled() {
        try {
            // The stream is not opened yet if the download failed early
            if (fileOutputWav != null)
                fileOutputWav.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This clears the flag the copy loop checks before each read.
        this.running = false;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        mProgressDialogCounter.setProgress(Integer.parseInt(progress[0]));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onPostExecute(String connectionError) {
        // A null result means the download and conversion finished.
        if (connectionError != null && connectionError.equals("connection_error")) {
            readyListener.error(activity.getString(R.string.no_connection));
        } else {
            readyListener.ready(this, fileWithinMyDirMP3);
        }
    }

    public void convertAacToWav() {
        // Fresh helpers are created on each call, so mUtility is set only after this has run once.
        initInstances();
        mFfmpegController.ConvertToWav();
    }


    private void initInstances() {
        mFfmpegController = new FfmpegController(activity);
        mUtility = new Utility(activity);
    }

    private void saveInputImgToAppInternalStorage() {
        // The loop runs for 0 and 1, so "img%01d" yields img0 and img1. Each raw resource is
        // looked up by name and saved as img0.png or img1.png.
        for (int i = 0; i <= 1; i++) {
            String inputImgName = String.format(Locale.ENGLISH, "img%01d", i);
            int id = activity.getResources().getIdentifier(
                    inputImgName, "raw", activity.getPackageName());
            // This needs mUtility, which exists only after initInstances has run.
            mUtility.saveFileToAppInternalStorage(
                    activity.getResources().openRawResource(id),
                    inputImgName + ".png");
        }
    }

}
