/*
 * Applies one sound effect to a recording by running the sox binary on a background thread, with a
 * non-cancelable progress dialog on screen. The effect comes from the adapter's last selected row
 * and its strength from the seek bar's progress. addRecordingEffect turns these into a sox command
 * of binary, input path, output path, effect name and arguments. effectApplied is reset before the
 * run and set true only when sox returns 0. onPostExecute dismisses the dialog, hands play,
 * effectApplied and the output path to the listener, and re-enables the seek bar.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.SeekBar;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.adapter.RecordingEffectsAdapter;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.io.IOException;
import java.util.ArrayList;

import net.sourceforge.sox.Sox;

public class AddVoiceEffectAsyncTask extends AsyncTask<String, Void, String> {

    private Activity activity;
    private onReadyListener readyListener;
    private ProgressDialog dialog;
    private ArrayList<Effect> recordingEffectsList;
    private RecordingEffectsAdapter recordingEffectsAdapter;
    private String inputFilePath, outputFilePath, soxBin;
    private Sox sox;
    /**
     * play is only passed back to the listener. effectApplied starts as the constructor value, but
     * addRecordingEffect always overwrites it before onPostExecute reads it.
     */
    private boolean play, effectApplied;
    private SeekBar effectAmountSeekBar;

    /**
     * The dialog passed in is stored, but onPreExecute always replaces it with a new one, so this
     * task never shows the caller's dialog.
     */
    public AddVoiceEffectAsyncTask(Activity activity, onReadyListener readyListener, ArrayList<Effect> recordingEffectsList, RecordingEffectsAdapter recordingEffectsAdapter, String inputFilePath, String outputFilePath, boolean play, boolean effectApplied, SeekBar effectAmountSeekBar, ProgressDialog mProgressDialogRecording) {
        this.activity = activity;
        this.readyListener = readyListener;
        this.recordingEffectsList = recordingEffectsList;
        this.recordingEffectsAdapter = recordingEffectsAdapter;
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
        this.play = play;
        this.effectApplied = effectApplied;
        this.effectAmountSeekBar = effectAmountSeekBar;
        this.dialog = mProgressDialogRecording;
    }

    @Override
    protected String doInBackground(String... params) {
        // The selected Effect's name is a string resource id, and addRecordingEffect matches it
        // against R.string ids. "Added" is returned whatever sox did; the outcome travels in
        // effectApplied instead.
        addRecordingEffect(recordingEffectsList.get(recordingEffectsAdapter.getLastSelectedPosition()).getEffectName(), inputFilePath);
        return "Added";
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        dialog.dismiss();
        dialog = null;
        // The listener runs before the seek bar is enabled again.
        readyListener.ready(this, play, effectApplied, outputFilePath);
        effectAmountSeekBar.setEnabled(true);
    }

    @Override
    protected void onPreExecute() {
        // Any dialog held from the constructor is dropped here, not dismissed, before a fresh one
        // is built.
        if (dialog != null)
            dialog = null;
        dialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
        dialog.setCancelable(false);
        // The dialog is shown only while the activity is not finishing. An exception from show is
        // ignored, so the effect still runs with no visible dialog.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * effectNameRes is an effect's string resource id; an id that matches no branch leaves only the sox
     * binary and the two paths in the command. A seek bar value of 0 picks a fixed default
     * argument for each effect.
     */
    private void addRecordingEffect(int effectNameRes, String inputFullPath) {
        // Resetting first makes a failed or throwing sox run report false, even if the constructor
        // passed true.
        this.effectApplied = false;
        sox = new Sox(activity);
        this.soxBin = sox.SoxBin();
        ArrayList<String> cmd = new ArrayList<String>();
        int i = effectAmountSeekBar.getProgress();
        cmd.add(this.soxBin);
        cmd.add(inputFullPath);
        cmd.add(this.outputFilePath);
        if (effectNameRes == R.string.reverb) {
            cmd.add("echo");
            if (i != 0) {
                cmd.add("0.8");
                cmd.add("0.88");
                // Progress 5 gives a delay of 50, so the arguments end "echo 0.8 0.88 50 0.4".
                cmd.add(i * 10 + "");
                cmd.add("0.4");
            } else {
                cmd.add("0.8");
                cmd.add("0.88");
                cmd.add("10");
                cmd.add("0.4");
            }
        } else if (effectNameRes == R.string.echo) {
            cmd.add("echo");
            if (i != 0) {
                cmd.add("0.8");
                cmd.add("0.88");
                cmd.add("100");
                // The decay grows by 0.008 per step, so progress 50 gives about 0.4.
                cmd.add(i * 0.008F + "");
            } else {
                cmd.add("0.8");
                cmd.add("0.88");
                cmd.add("100");
                cmd.add("0.0");
            }
        } else if (effectNameRes == R.string.flanger) {
            cmd.add("flanger");
        } else if (effectNameRes == R.string.stretch) {
            cmd.add("stretch");
            if (i != 0) {
                // The factor grows by a third per step, so progress 3 gives about 1.0.
                cmd.add(i * 0.33333334F + "");
            } else {
                cmd.add("0.0");
            }
        } else if (effectNameRes == R.string.treble) {
            cmd.add("treble");
            if (i != 0) {
                cmd.add(i + "");
            } else {
                cmd.add("0.0");
            }
        } else if (effectNameRes == R.string.tremolo) {
            cmd.add("tremolo");
            if (i != 0) {
                cmd.add("50");
                cmd.add(i + "");
            } else {
                cmd.add("50");
                cmd.add("0.0");
            }
        } else if (effectNameRes == R.string.fade) {
            cmd.add("fade");
            if (i != 0) {
                // A nonzero progress passes only one time, so progress 7 gives "00:00:7". At 0,
                // two zero times are passed.
                cmd.add("00:00:" + i);
            } else {
                cmd.add("00:00:0");
                cmd.add("00:00:0");
            }
        } else if (effectNameRes == R.string.pitch1) {
            cmd.add("pitch");
            if (i != 0)
                cmd.add(i * 10 + "");
            else
                cmd.add("0");
        } else if (effectNameRes == R.string.pitch2) {
            cmd.add("pitch");
            if (i != 0)
                cmd.add(i * 20 + "");
            else
                cmd.add("1000");
        } else if (effectNameRes == R.string.pitch3) {
            cmd.add("pitch");
            // Progress 30 gives a shift of -300. At 0, the shift is -1000.
            if (i != 0)
                cmd.add(i * -10 + "");
            else
                cmd.add("-1000");
        } else if (effectNameRes == R.string.pitch4) {
            cmd.add("pitch");
            if (i != 0)
                cmd.add(i * -20 + "");
            else
                cmd.add("-2000");
        } else if (effectNameRes == R.string.delay) {
            // This branch runs sox pitch with a shift of i*20-1000. Progress 25 gives -500, and 0
            // gives -1000.
            cmd.add("pitch");
            if (i != 0)
                cmd.add((i * 20 - 1000) + "");
            else
                cmd.add("-1000");
        } else if (effectNameRes == R.string.speed) {
            cmd.add("speed");
            if (i != 0) {
                // The bump only changes the local copy. Progress 25 becomes 75, and 75/50 gives a
                // speed of 1.5.
                i += 50;
                cmd.add((float)i / 50.0f + "");
            } else {
                cmd.add("1.0");
            }
        } else if (effectNameRes == R.string.tempo) {
            cmd.add("tempo");
            cmd.add("-m");
            if (i != 0) {
                // Progress 83 gives 1 + 83/166 = 1.5.
                cmd.add((1.0f + (float) i / 166.0f) + "");
            } else {
                cmd.add("1");
            }
        } else if (effectNameRes == R.string.highpass) {
            cmd.add("highpass");
            if (i != 0) {
                // Progress 10 gives a 300 Hz cutoff. At 0, the cutoff is 500 Hz.
                cmd.add(i * 30 + "");
            } else {
                cmd.add("500");
            }
        }

        App.LengthParser p = new App.LengthParser();
        int returnCode;
        try {
            // If execSox throws, the error is only printed and effectApplied stays false.
            returnCode = sox.execSox(cmd, p);
            if (returnCode != 0) {
                Log.e("ranan", "fadeAudio receieved non-zero return code!=" + returnCode);
            } else {
                Log.e("ranan", "Success");
                this.effectApplied = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
