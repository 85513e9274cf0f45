/*
 * Prepares the trimmed tone for upload in three background steps while the share, upload and seek
 * controls are disabled. SoX first writes a copy of the split tone at 1.5 times the volume, then
 * resamples it to 8-bit, 8000 Hz mono. FfmpegController then normalizes that file into the
 * external audio directory, and its path is stored with App.setToneConvertWavFullPath. A TRUE
 * result goes to the ready listener. A null result re-enables the controls and shows a failure
 * toast.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalteria.ffmpeg.FfmpegController;
import com.zalteria.ffmpeg.Utility;
import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.RangeSeekBar;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import net.sourceforge.sox.Sox;

public class PreviewConvertAudioAsyncTask extends AsyncTask<Object, Object, Object> {
    private ImageView playButton;
    private ImageButton shareButton;
    private ImageButton uploadButton;
    private onReadyListener readyListener;
    private RangeSeekBar<Integer> seekBar;
    private Sox sox;
    private String soxBin;
    private Activity activity;
    private View uploadProgress;
    private FfmpegController mFfmpegController;
    private Utility mUtility;

    public PreviewConvertAudioAsyncTask(Activity activity,
                                        onReadyListener readyListener,
                                        View uploadProgress,
                                        ImageView playButton,
                                        ImageButton uploadButton,
                                        ImageButton shareButton,
                                        RangeSeekBar<Integer> seekBar) {
        this.activity = activity;
        this.readyListener = readyListener;
        this.uploadProgress = uploadProgress;
        this.playButton = playButton;
        this.uploadButton = uploadButton;
        this.shareButton = shareButton;
        this.seekBar = seekBar;
    }

    /**
     * Only the failure path re-enables the controls and hides the progress view; on success they
     * stay as they are and the listener takes over.
     */
    protected void onPostExecute(Object o) {
        if (o == null) {
            uploadProgress.setVisibility(View.GONE);
            shareButton.setEnabled(true);
            uploadButton.setEnabled(true);
            seekBar.setEnabled(true);
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.uploaded_fail), Toast.LENGTH_LONG).show();
            return;
        }
        readyListener.ready(this);
    }

    protected void onPreExecute() {
        uploadProgress.setVisibility(View.VISIBLE);

        shareButton.setEnabled(false);
        uploadButton.setEnabled(false);
        seekBar.setEnabled(false);
    }

    protected Object doInBackground(Object... params) {
        Calendar cal = Calendar.getInstance();
        // All three files share one timestamp from cal; for a time of 12345 ms they are
        // 12345_human.wav, 12345.wav and 12345_upload.wav.
        final String HumanAudioLocation = App.getInternalPath(activity) + cal.getTimeInMillis() + "_human.wav";
        sox = new Sox(activity);
        soxBin = sox.SoxBin();
        // Raise the volume of the split tone by 1.5
        ArrayList<String> commands = new ArrayList<>();
        commands.add(soxBin);
        commands.add("-v");
        commands.add("1.5");
        commands.add(App.getToneSplitFullPath());
        commands.add(HumanAudioLocation);
        App.LengthParser lParser = new App.LengthParser();
        try {
            int result = sox.execSox(commands, lParser);
            // Exit code 0 means SoX succeeded; any other code falls through to return null.
            if (result == 0) {
                String convertPath = App.getInternalPath(activity) + cal.getTimeInMillis() + ".wav";

                sox = new Sox(activity);
                soxBin = sox.SoxBin();
                // Convert to 8 bit, 8000 Hz, mono
                commands = new ArrayList<>();
                commands.add(soxBin);
                commands.add(HumanAudioLocation); // Input
                // These options come after the input and before the output, so they set the output
                // to 8-bit at 8000 Hz; the trailing channels 1 effect mixes down to mono.
                commands.add("-b");
                commands.add("8");
                commands.add("-r");
                commands.add("8000");
                commands.add(convertPath);// Output
                commands.add("channels");
                commands.add("1");
                lParser = new App.LengthParser();
                try {
                    result = sox.execSox(commands, lParser);
                    if (result == 0) {
                        String output= App.AUDIO_FILE_DIRECTORY_EXTERNAL + cal.getTimeInMillis() + "_upload.wav";
                        initInstances();
                        // Its outcome is not checked: TRUE is returned as soon as this call
                        // completes.
                        mFfmpegController.NormailzeWav(convertPath,output);
                        App.setToneConvertWavFullPath(output);
                        return Boolean.TRUE;
                    }
                } catch (IOException e) {
                    // Failures in either SoX step are only logged and end in a null result.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created only on the path that reaches normalization, after both SoX steps have succeeded.
     */
    private void initInstances() {
        mFfmpegController = new FfmpegController(activity);
        mUtility = new Utility(activity);
    }
}
