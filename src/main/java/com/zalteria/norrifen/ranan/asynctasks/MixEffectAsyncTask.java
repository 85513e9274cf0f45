/*
 * Builds the final mixed audio for the shared App.recordingSession in the background behind a
 * caller-supplied progress dialog, then calls the ready listener. When a background track with a
 * raw resource is set, it converts that track and applies the voice effect into a new timestamped
 * Mixed_ wav file. Otherwise the mixed item reuses the path of the effects-processed recording.
 * Sound effects are added afterwards when the session has any.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.util.Calendar;

public class MixEffectAsyncTask extends AsyncTask<String, Void, String> {
    private RecordingSession recordingSession;
    private onReadyListener readyListener;
    private Activity activity;
    private ProgressDialog dialog;

    public MixEffectAsyncTask(Activity activity, onReadyListener readyListener, ProgressDialog dialog) {
        this.activity = activity;
        this.readyListener = readyListener;
        this.dialog = dialog;
        // Read once at construction, so assigning App.recordingSession later does not change what
        // this task mixes.
        recordingSession = App.recordingSession;
    }

    @Override
    protected String doInBackground(String... params) {
        long id = Calendar.getInstance().getTimeInMillis();
        recordingSession.mixedAudioItem = new AudioItem();
        recordingSession.mixedAudioItem.filePath = App.getInternalPath(activity) + "Mixed_" + id + ".wav";
        // A fileRawId of 0 is handled the same as having no background track.
        if (recordingSession.backgroundAudioItem != null && recordingSession.backgroundAudioItem.fileRawId != 0) {
            recordingSession.convertAacToWav(activity);
            recordingSession.addVoiceEffect(activity);
        } else {
            recordingSession.mixedAudioItem.filePath = recordingSession.recordingEffectsAudioItem.filePath;
        }

        if (recordingSession.soundEffects != null && recordingSession.soundEffects.size() > 0) {
            recordingSession.addSoundEffectAtGivenPosition(activity);
        }
        return "Added";
    }

    protected void onPostExecute(String string) {
        // The listener runs before the dialog is dismissed; exceptions from dismiss or show are
        // swallowed, so dialog errors never stop the flow.
        readyListener.ready(this);
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    protected void onProgressUpdate(Void... voids) {
    }

    protected void onPreExecute() {
        dialog.setMessage(activity.getResources().getString(R.string.loading_long_patient));
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }
}
