/*
 * Mixes the user's recording with a background track using sox -m on a background thread, under a
 * non-cancelable progress dialog built in the constructor. doInBackground reads the recording's
 * length through the shared MediaPlayer so it can trim the mix to that length plus two seconds. It
 * writes the mix to a new timestamped .wav in internal storage and stores the recording's path in
 * App as the tone split path. onPostExecute gives the listener the mix path if sox returned 0,
 * otherwise the recording path, and then dismisses the dialog.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.Utility;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.sourceforge.sox.Sox;

public class ConvertAudioAsyncTask extends AsyncTask<Object, Object, Object> {

    private Activity activity;
    private onReadyListener readyListener;
    private ProgressDialog dialog;
    /**
     * backgroundTrackConverted and mixedFullPath from the constructor are both replaced in
     * doInBackground before use.
     */
    private String backgroundTrackConverted, recordedTrackConverted, recordedToneFullPath, mixedFullPath, soxBin;
    private boolean isBackgroundTrack;
    // Whether sox made the mix; if not, the listener gets the recording back.
    private boolean mixed;
    private FfmpegController mFfmpegController;
    private Utility mUtility;
    private Sox sox;

    public ConvertAudioAsyncTask(Activity activity, onReadyListener readyListener, boolean isBackgroundTrack, String backgroundTrackConverted, String mixedFullPath, String recordedToneFullPath) {
        this.activity = activity;
        this.readyListener = readyListener;
        dialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        this.isBackgroundTrack = isBackgroundTrack;
        this.backgroundTrackConverted = backgroundTrackConverted;
        this.mixedFullPath = mixedFullPath;
        this.recordedToneFullPath = recordedToneFullPath;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // This must read App's path before setToneSplitFullPath below replaces it with the
        // recording's path.
        this.backgroundTrackConverted = App.getToneSplitFullPath();
        this.recordedTrackConverted = this.recordedToneFullPath;
        // If the shared player is not idle, setDataSource throws IllegalStateException. That
        // exception is caught, so seconds stays 0 and the mix is not trimmed.
        MediaPlayer trackMediaPlayer = SingleMediaPlayer.getInstance();
        int seconds = 0;
        try {

            FileInputStream inputstream = new FileInputStream(recordedTrackConverted);
            try {
                trackMediaPlayer.setDataSource(inputstream.getFD());
            } finally {
                // The stream is closed whether or not setDataSource throws.
                inputstream.close();
            }
            trackMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            trackMediaPlayer.prepare();
            int duration = trackMediaPlayer.getDuration();

            // A 12.5 s recording gives 12 + 2 = 14 s. If reading the recording fails, seconds
            // stays 0 and the mix is not trimmed.
            seconds = duration / 1000;
            seconds += 2;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sox = new Sox(activity);
        this.soxBin = sox.SoxBin();
        ArrayList<String> cmd = new ArrayList<String>();
        // The name is the current time in milliseconds, so each run writes a new file.
        this.mixedFullPath = App.getInternalPath(activity) + "" + Calendar.getInstance().getTimeInMillis() + ".wav";
        cmd.add(soxBin);
        cmd.add("-m");
        // The recording is the first sox input and the background track the second, followed by
        // the output path.
        cmd.add(this.recordedTrackConverted);
        cmd.add(this.backgroundTrackConverted);

        App.setToneSplitFullPath(this.recordedTrackConverted);
        cmd.add(this.mixedFullPath);

        // "trim 0 N" keeps the first N seconds, for example 14 for the 12.5 s recording above.
        if (seconds > 0) {
            cmd.add("trim");
            cmd.add("0");
            cmd.add(seconds + "");
        }
        App.LengthParser p = new App.LengthParser();
        try {
            // If execSox throws, mixed stays false and the listener falls back to the recording.
            mixed = sox.execSox(cmd, p) == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        readyListener.ready(this, false, mixed ? mixedFullPath : recordedTrackConverted);
        try {
            // The dialog is dismissed after the listener runs. An IllegalArgumentException from
            // dismiss is ignored.
            dialog.dismiss();
        } catch (IllegalArgumentException exception) {
        }
    }

    public void convertAacToWav() {
        // Fresh FFmpeg helpers are created on each call, before the conversion runs.
        initInstances();
        mFfmpegController.ConvertToWav();
    }

    private void initInstances() {
        mFfmpegController = new FfmpegController(activity);
        mUtility = new Utility(activity);
    }

}
