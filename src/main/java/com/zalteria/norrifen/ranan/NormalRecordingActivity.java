/*
 * Records a voice tone from the microphone, lets the user preview it, and passes the saved record
 * on to the next screen. Recording starts from the start button or when SetToneErrorAlert returns
 * OK. The chronometer caps a take at 90 seconds. A stop shorter than four seconds, measured by
 * getToneTime on the written file, shows an alert instead of the processing panel. Proceed and
 * save-as-draft both open RenameToneActivity; when it leaves a name in App, onResume calls
 * saveRecord, which stores a Record and routes onward by isProceed and backHome.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.utils.AudioRecorder;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * One object serves as seek bar listener, progress-polling Runnable, click handler and chronometer
 * tick listener, so all of them share the fields below.
 */
public class NormalRecordingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Runnable, View.OnClickListener, Chronometer.OnChronometerTickListener {

    /**
     * Preview player, taken from SingleMediaPlayer.getInstance() in startoverButtonAction and
     * manageTone; it stays null until one of those runs, so every use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    /**
     * Path relative to the app's internal storage, handed to the recorder; initAudioRecorder
     * generates a new one on each call.
     */
    private String recordingTonePath = "";
    /**
     * Absolute path of the same file, used for preview playback, duration checks and the stored
     * Record.
     */
    private String recordingToneFullPath = "";
    /**
     * Static, so every instance of this screen shares it. proceedButtonAction sets it to block a
     * second tap and to tell saveRecord to go on to an effects screen. saveRecord clears it, and
     * so does onResume when no name came back.
     */
    private static boolean isProceed;

    private Chronometer myChronometer;
    private AudioRecorder audioRecorder;

    /**
     * True from audioRecorder.start() until the matching stop; onPause, onDestroy and the back
     * paths test it so they only stop a recorder that is running.
     */
    private boolean isRecording = false;
    private AnimationDrawable frameAnimation;
    private ImageView img;
    /**
     * Set just before leaving for MainActivity, so the onPause that follows skips the
     * short-recording check and saveRecord returns home instead of to the records list.
     */
    boolean backHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_normal);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        App.setEffectChanged(0);

        // initTextViewFont also wires the chronometer, which both recording start paths use, so it
        // must run before any recording can begin.
        initTextViewFont();
        initAudioRecorder();

        img = (ImageView) findViewById(R.id.animationView);
        frameAnimation = (AnimationDrawable) img.getBackground();

        // Unless this screen was relaunched with the "restart" extra, SetToneErrorAlert is shown
        // first; onActivityResult starts recording when it answers OK under request code 10001.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("restart")) {
            Intent i = new Intent(this, SetToneErrorAlert.class);
            i.putExtra("reject_reminder", false);
            startActivityForResult(i, 10001);
        }

        if (App.getCurrentMode() != null && App.getCurrentMode().equals("islamic")) {
            App.sendScreenName(this, "Islamic:Step1: Record your voice");
        } else {
            App.sendScreenName(this, "Entertainment:Step1: Record your voice");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Repeats the steps of startRecordingButtonAction, so recording begins as soon as the
        // prompt is accepted; any other result leaves the record button showing.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {

                audioRecorder.prepare();
                audioRecorder.start();
                myChronometer.setBase(SystemClock.elapsedRealtime());
                myChronometer.start();
                isRecording = true;
                img.setVisibility(View.VISIBLE);
                findViewById(R.id.relative_record).setVisibility(View.GONE);
                findViewById(R.id.relative_stop).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Initialize audio recorder
     */
    private void initAudioRecorder() {
        // Captures 44,100 Hz mono 16-bit PCM from the microphone.
        audioRecorder = new AudioRecorder(true, MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A fresh path on every call means a start-over writes a new file instead of reusing the
        // previous one.
        recordingTonePath = App.generateTonePath();
        recordingToneFullPath = App.getInternalPath(this) + recordingTonePath;
        // The recorder writes under getFilesDir(), while playback and getToneTime read
        // recordingToneFullPath, so App.getInternalPath must resolve to that same directory.
        audioRecorder.setOutputFile(getFilesDir(), recordingTonePath);
        seekBar = (SeekBar) findViewById(R.id.progressBar);
        seekBar.setOnSeekBarChangeListener(this);
        // The seek bar stays disabled until manageTone starts a preview.
        seekBar.setEnabled(false);
    }

    /**
     * Set the font for all text views
     */

    private void initTextViewFont() {
        App.setFont(R.id.tv_title, this);
        App.setFont(R.id.tv_subtitle, this);
        // For any display language other than English, the digit 1 in the subtitle is replaced
        // with the localized R.string.one.
        if (!Locale.getDefault().getDisplayLanguage().equals("English")) {
            TextView textView = (TextView) findViewById(R.id.tv_subtitle);
            String headerTxt = textView.getText().toString().replace("1", getString(R.string.one));
            textView.setText(headerTxt);
        }
        App.setFont(R.id.tv_start_record, this);
        App.setFont(R.id.tv_end_record, this);
        App.setFont(R.id.tv_proceed, this);
        App.setFont(R.id.tv_startover, this);
        App.setFont(R.id.tv_preview, this);
        App.setFont(R.id.tv_preview_your_records, this);
        App.setFont(R.id.tv_saveas_draft, this);
        myChronometer = (Chronometer) findViewById(R.id.chronometer);
        // Every tick goes to onChronometerTick, which enforces the 90-second limit.
        myChronometer.setOnChronometerTickListener(this);
    }

    /**
     * Start recording Voice
     */
    public void startRecordingButtonAction(View view) {
        audioRecorder.prepare();
        audioRecorder.start();
        // Resetting the base to the current time makes the chronometer count from zero, which the
        // limit check in onChronometerTick relies on.
        myChronometer.setBase(SystemClock.elapsedRealtime());
        myChronometer.start();
        isRecording = true;
        img.setVisibility(View.VISIBLE);
        findViewById(R.id.relative_record).setVisibility(View.GONE);
        findViewById(R.id.relative_stop).setVisibility(View.VISIBLE);
    }

    /**
     * When Stop Recording Voice , make action either it valid recorded voice
     * (at least four seconds) or short sound
     */
    public void endRecordingButtonAction(View view) {
        audioRecorder.stop();
        isRecording = false;
        findViewById(R.id.relative_stop).setVisibility(View.GONE);
        myChronometer.stop();
        // getToneTime truncates to whole seconds, so a 3.9-second take reads 3 and is rejected. A
        // file that cannot be read returns 0 and is rejected too.
        if (getToneTime() < 4) {
            findViewById(R.id.relative_processing).setVisibility(View.GONE);
            Intent i = new Intent(this, AlertsActivity.class);
            i.putExtra("msg", getResources().getString(R.string.short_sound));
            i.putExtra("isActionTwo", true);
            startActivity(i);
        } else {
            // Whether this panel is visible is what onBackPressed and onClick test to decide if
            // there is a finished take to ask about.
            findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
            img.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // An AnimationDrawable only runs once its view is attached to a window, so it starts on a
        // focus change rather than in onCreate; the isRunning check keeps later focus changes from
        // restarting it.
        if (!frameAnimation.isRunning()) {
            frameAnimation.start();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Start recording process from the beginning
     */
    public void startoverButtonAction(View view) {
        findViewById(R.id.relative_processing).setVisibility(View.GONE);
        findViewById(R.id.relative_record).setVisibility(View.VISIBLE);
        // A playing preview is stopped and the chronometer is reset to zero before the screen
        // returns to the record button.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            myChronometer.stop();
            myChronometer.setBase(SystemClock.elapsedRealtime());
        }
        mediaPlayer = SingleMediaPlayer.getInstance();
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
        // Generates a new output path and disables the seek bar again, so the next take starts
        // from a clean state.
        initAudioRecorder();
    }

    /**
     * Proceed to Effect Screen, and before do that stop playing preview if
     * playing
     */
    public void proceedButtonAction(View view) {
        // Ignores a second tap while the naming screen opened by the first is still pending.
        if (isProceed)
            return;
        findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);

        Intent i = new Intent(this, RenameToneActivity.class);
        i.putExtra("BackToHome", false);
        startActivity(i);
        // Playback is stopped only after the rename screen has been launched.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // saveRecord reads this once a name comes back: true means editing is locked and the flow
        // continues to an effects screen.
        isProceed = true;
    }

    /**
     * play and stop recorded tone
     */
    public void previewButtonAction(View view) {
        manageTone();
    }

    /**
     * Ask for a tone name and save the record as draft
     */
    @Override
    public void saveAsDraftButtonAction(View view) {
        // Unlike proceed, this leaves isProceed false, so saveRecord marks the record editable and
        // then opens MyRecordsActivity.
        findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
        Intent i = new Intent(this, RenameToneActivity.class);
        i.putExtra("BackToHome", false);
        i.putExtra("draft", "Yes");
        startActivity(i);
    }

    /**
     * This method is used to save the current recorded tone on database
     */
    private void saveRecord() {
        App.recordingSession = new RecordingSession();

        DatabaseHandler db = DatabaseHandler.getInstance(this);
        Record record = new Record();
        record.setTonePath(recordingToneFullPath);
        record.setToneMode(App.getCurrentMode());
        record.setRecordngDate(Calendar.getInstance().getTime().toLocaleString() + "");
        record.setToneName(App.getRenamedName());
        record.setStatus("UnSubmitted");
        // ENABLE THE USER TO EDIT this if Save as draft
        if (isProceed) {
            record.setEnableEdit(false);
        } else {
            record.setEnableEdit(true);
        }

        File folder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data);
        File internalFolder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data + "/Database");
        // Ids continue from the last entry returned by Get_RECORDS(): if that entry has id 7, the
        // new record gets 8. If the data folder, its Database subfolder or any stored record is
        // missing, numbering restarts at 1 and the missing folders are created. mkdir makes only
        // one level, so the parent folder is created first.
        if (folder.exists() && internalFolder.exists() && db != null && db.Get_Total_RECORDS() > 0) {
            int previousID = db.Get_RECORDS().get(db.Get_Total_RECORDS() - 1).getRecordId();
            record.setRecordId(previousID + 1);
        } else {
            if (!folder.exists())
                folder.mkdir();
            if (!internalFolder.exists())
                internalFolder.mkdir();
            record.setRecordId(1);
        }
        // The stored play time is the file's duration in whole seconds, read again from disk.
        record.setPlayTime(getToneTime());
        // Clearing the name keeps the next onResume from saving this record a second time.
        App.setRenamedName(null);
        db.Add_Track(record);
        db.close();
        // Navigation is chosen in this order: proceed to effects, then home if backHome is set,
        // otherwise the records list.
        if (isProceed) {
            // Reset here because the flag is static and would otherwise block proceed on the next
            // recording screen.
            isProceed = false;
            App.setToneFullPath(recordingToneFullPath);
            // Islamic mode passes the path under App.EFFECTED_RECORD_PATH with isIslamic true;
            // other modes use the "recordPath" key with isNormal true.
            if (App.getCurrentMode() != null && App.getCurrentMode().equals("islamic")) {
                Intent i = new Intent(this, IslamicBackgroundEffectsActivity.class);
                i.putExtra("recordId", record.getRecordId());
                i.putExtra(App.EFFECTED_RECORD_PATH, recordingToneFullPath);
                i.putExtra("recordTime", getToneTime());
                i.putExtra("isNormal", false);
                i.putExtra("isIslamic", true);
                startActivity(i);
                this.finish();
            } else {
                Intent i = new Intent(this, BackgroundEffectsActivity.class);
                i.putExtra("recordId", record.getRecordId());
                i.putExtra("recordPath", recordingToneFullPath);
                i.putExtra("recordTime", getToneTime());
                i.putExtra("isNormal", true);
                startActivity(i);
                this.finish();
            }
        } else if (backHome) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            this.finish();
        } else {
            Intent i = new Intent(this, MyRecordsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            this.finish();
        }
        // Uses the application context because this activity has already been told to finish
        // above.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_success), Toast.LENGTH_LONG).show();
    }

    /**
     * When click preview, if there is Recording file Start Media Player and
     * start Progress bar on different thread. if this button Click one more
     * time when preview playing preview will stop and Progress Bar will,
     * Reset(Start from begin).
     */
    private void manageTone() {
        // Acts as a toggle: a second press while playing stops playback and restores the preview
        // icon.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            seekBar.setEnabled(false);
            findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
        } else {
            mediaPlayer = SingleMediaPlayer.getInstance();
            FileInputStream fi;
            try {
                fi = new FileInputStream(recordingToneFullPath);
                try {
                    // setDataSource takes what it needs from the descriptor during the call, so
                    // the stream is closed right after it.
                    mediaPlayer.setDataSource(fi.getFD());
                } finally {
                    fi.close();
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                // The seek bar max is set in milliseconds, the same unit as the getCurrentPosition
                // values that run() writes.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                // When playback ends on its own, the icon returns to preview; run() resets the
                // progress separately.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
                    }
                });
                findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.stop_small_preview);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                seekBar.setVisibility(View.VISIBLE);
                // Starts run() on a new thread to move the seek bar while the tone plays.
                new Thread(this).start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Run Progress bar with different thread with Media Player
     */
    @Override
    public void run() {

        int currentPosition = mediaPlayer.getCurrentPosition();
        final int total = mediaPlayer.getDuration();

        // Polls twice a second, so a 6,000 ms tone moves the bar about 12 times. The loop ends
        // when playback stops, the player is cleared, or the position reaches the duration read at
        // the start.
        while (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < total) {
            try {
                Thread.sleep(500);
                currentPosition = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                // An interruption or a player error ends the thread without resetting the bar.
                return;
            }
            seekBar.setProgress(currentPosition);
        }

        seekBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // Only drags made by the user move the player; progress set by run() arrives with
            // fromUser false and is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                if (fromUser)
                    mediaPlayer.seekTo(progress);
            } else if (mediaPlayer == null) {
                this.seekBar.setProgress(0);
            }
        } catch (Exception e) {
            Log.e("seek bar", "" + e);
            this.seekBar.setEnabled(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * @return duration time (in seconds) of Recorded File
     */
    private int getToneTime() {

        Log.d("ranan", "recordingToneFullPath===" + recordingToneFullPath);
        FileInputStream fi;
        try {
            // The duration is found by loading the file into the player from
            // SingleMediaPlayer.getInstance() and preparing it.
            MediaPlayer mp = SingleMediaPlayer.getInstance();
            fi = new FileInputStream(recordingToneFullPath);
            try {
                mp.setDataSource(fi.getFD());
                mp.prepare();
            } finally {
                fi.close();
            }
            // Converts milliseconds to whole seconds, truncating: 4,999 ms gives 4.
            return mp.getDuration() / 1000;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any caught error yields 0, which every caller treats as a recording that is too short.
        return 0;
    }

    /**
     * Stop playing and recording when the screen is paused
     */
    @Override
    protected void onPause() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
        }
        // A recording in progress is ended when the screen pauses, with the same four-second check
        // as endRecordingButtonAction.
        if (isRecording) {
            audioRecorder.stop();
            isRecording = false;
            findViewById(R.id.relative_stop).setVisibility(View.GONE);
            myChronometer.stop();
            // Skipped when leaving for home, so no alert or processing panel appears on the way
            // out.
            if (!backHome) {
                if (getToneTime() < 4) {
                    findViewById(R.id.relative_processing).setVisibility(View.GONE);
                    Intent i = new Intent(this, AlertsActivity.class);
                    i.putExtra("msg", getResources().getString(R.string.short_sound));
                    i.putExtra("isActionTwo", true);
                    startActivity(i);
                } else {
                    findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE. The processing panel shows only after a take of at least four
        // seconds, so back then asks through saveOriginalRecord whether to keep it.
        if (findViewById(R.id.relative_processing).getVisibility() == 0) {
            if (isRecording) {
                audioRecorder.stop();
                isRecording = false;
                findViewById(R.id.relative_stop).setVisibility(View.GONE);
                myChronometer.stop();
                if (getToneTime() < 4) {// shorter than four seconds
                    findViewById(R.id.relative_processing).setVisibility(View.GONE);
                    Intent i = new Intent(this, AlertsActivity.class);
                    i.putExtra("msg", getResources().getString(R.string.short_sound));
                    i.putExtra("isActionTwo", true);
                    startActivity(i);
                } else {
                    // at least four seconds
                    findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                    saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                }
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    if (isRecording) {
                        audioRecorder.stop();
                    }
                    saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                }
            }
        } else {
            // With no finished take, back goes straight home. backHome is set before startActivity
            // and finish so the onPause that follows skips the length check.
            backHome = true;
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks three cases in order: the App save-as-draft flag, then a name returned by
        // RenameToneActivity, then the outcome of an alert. When the draft flag is set, it is
        // cleared and the naming screen reopens in draft mode.
        if (App.isSaveAsDraft()) {
            App.setSaveAsDraft(false);
            findViewById(R.id.iv_preview).setBackgroundResource(R.drawable.preveiw);
            Intent i = new Intent(this, RenameToneActivity.class);
            i.putExtra("BackToHome", false);
            i.putExtra("draft", "Yes");
            startActivity(i);
        } else if (App.getRenamedName() != null) {
            saveRecord();
        } else if (App.getAlertStatus() != null && App.getAlertStatus().isOpened()) {
            // OK on the alert's first action stops playback and recording and closes this screen.
            if (App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstAction()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (isRecording) {
                    audioRecorder.stop();
                }
                finish();
            } else if (App.getAlertStatus().isOKSelected() && !App.getAlertStatus().isFirstAction()) {
                App.setAlertStatus(null);
                Intent i = new Intent(this, NormalRecordingActivity.class);
                i.putExtra("restart", true);
                startActivity(i);
                this.finish();
            }
            // Clears the status so the same alert outcome is not acted on again at the next
            // resume.
            App.setAlertStatus(null);
        } else {
            // Returning with no name, such as after the naming screen was cancelled, allows
            // proceed again.
            isProceed = false;
        }

    }

    @Override
    protected void onDestroy() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // Stops the recorder only if a take is still in progress when the screen is destroyed.
        if (isRecording) {
            audioRecorder.stop();
        }

        super.onDestroy();

    }

    /**
     * Answer callback OnClick
     */

    @Override
    public void onClick(View view) {

        // The home button and the back button share this handler; any other registered view takes
        // the back path.
        if (view.getId() == R.id.btn_home) {

            if (findViewById(R.id.relative_processing).getVisibility() == 0) {
                // Home offers Save and Discard labels, while the back-button path below uses OK
                // and Cancel.
                saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.save), getString(R.string.discard));
            } else {
                backHome = true;
                Intent i = new Intent(NormalRecordingActivity.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                NormalRecordingActivity.this.finish();
            }

        } else {
            // Follows the same steps as onBackPressed, so the back button and the system back key
            // behave alike.
            if (findViewById(R.id.relative_processing).getVisibility() == 0) {
                if (isRecording) {
                    audioRecorder.stop();
                    isRecording = false;
                    findViewById(R.id.relative_stop).setVisibility(View.GONE);
                    myChronometer.stop();
                    if (getToneTime() < 4) {// shorter than four seconds
                        findViewById(R.id.relative_processing).setVisibility(View.GONE);
                        Intent i = new Intent(this, AlertsActivity.class);
                        i.putExtra("msg", getResources().getString(R.string.short_sound));
                        i.putExtra("isActionTwo", true);
                        startActivity(i);
                    } else {
                        // at least four seconds
                        findViewById(R.id.relative_processing).setVisibility(View.VISIBLE);
                        img.setVisibility(View.INVISIBLE);
                        saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                    }
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                    } else {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        if (isRecording) {
                            audioRecorder.stop();
                        }
                        saveOriginalRecord(getResources().getString(R.string.back_preview_txt), getString(R.string.ok), getString(R.string.cancel));
                    }
                }
            } else {
                // backHome is set before leaving so the onPause that follows skips the length
                // check.
                backHome = true;
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                this.finish();
            }
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Milliseconds since the base, truncated to seconds: 89,999 ms gives 89.
        long t = SystemClock.elapsedRealtime() - chronometer.getBase();
        int s = (int) t / 1000;

        // Ticks arrive about once a second, so s equals 90 on a single tick. The simulated click
        // on the end-record view stops the take through that view's handler, and the toast tells
        // the user the limit was reached.
        if (s == 90) {// maximum recording length
            findViewById(R.id.iv_end_record).performClick();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_max), Toast.LENGTH_LONG).show();
        }

    }
}
