/*
 * Lets the user place sound effects on a timeline over a recorded clip, set one shared effect
 * volume, and then move on, go back, or save a draft. onCreate picks one of three start paths from
 * the intent extras: "back" restores volume and placed effects from the saved EffectsStatus;
 * otherwise "isNormal" false creates a fresh RecordingSession, and true reuses
 * App.recordingSession. Each path loads the clip into SingleMediaPlayer only to read its length
 * for the end label. Before leaving the screen, setStatus writes the volume and
 * App.draggedEffectsList to preferences, which is what the "back" path reads later. Saving a draft
 * stops playback, saves the session, and starts MixEffectAsyncTask; ready() then stores the mixed
 * file and opens MyRecordsActivity.
 */
package com.zalteria.norrifen.ranan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.ranan.adapter.SoundEffectsAdapter;
import com.zalteria.norrifen.ranan.asynctasks.MixEffectAsyncTask;
import com.zalteria.norrifen.ranan.entity.AudioItem;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.entity.EffectsStatus;
import com.zalteria.norrifen.ranan.entity.Pairs;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;
import com.zalteria.norrifen.ranan.services.SavePrefs;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements onReadyListener, and the activity itself is passed into MixEffectAsyncTask when a
 * draft is saved. The static fields live at class level, so each new instance overwrites them in
 * onCreate.
 */
public class SoundEffectsActivity extends BaseActivity implements onReadyListener {
    public static MediaPlayer mp;
    /**
     * Set to the current instance in onCreate. showToast and the marker views built during a
     * restore use it.
     */
    public static SoundEffectsActivity context;

    public static SeekBar effectVolumeSeekBar;
    public static ImageButton playButton;
    public static SeekBar playerSeekBar;
    public static Chronometer startChronometer;

    /**
     * Points at App.recordingSession in all three onCreate paths, so the session outlives this
     * activity.
     */
    public static RecordingSession recordingSession;

    /**
     * Starts at -1 and is replaced by the "recordId" extra in onCreate. It is passed along to
     * every following screen and to App.saveRecord.
     */
    private static int recordedId = -1;
    private TextView endChronometer;
    /**
     * Clip length in whole seconds, because integer division truncates: 125900 ms becomes 125.
     * Since the field is static, a failed load leaves the value from an earlier instance, or 0.
     */
    public static int totalSeconds;
    public ProgressDialog dialog;
    private ImageView soundAmountEffect;
    /**
     * On the restore path this comes from the saved original path; on the fresh path it comes from
     * the EFFECTED_RECORD_PATH extra.
     */
    private static String inputFilePath;
    private String soundDuration;
    /**
     * Copies the "isNormal" extra. When true, back navigation clears the placed effects and
     * returns to BackgroundEffectsActivity.
     */
    private boolean returnToBackground;
    private boolean isIslamic;
    int currIndex = 0;
    SoundEffectsAdapter soundEffectsAdapter;
    GridView soundEffectsGridView;
    /**
     * Rebuilt by fillSoundEffects on every onCreate; getEffect searches it by id.
     */
    private static ArrayList<Effect> voiceEffectsList;
    /**
     * True only when the activity was opened with "back"; it is forwarded as "back" to
     * RecordingEffectsActivity.
     */
    private boolean isReturned = false;
    /**
     * Name of the SharedPreferences file whose "reminderCheckBox" entry decides whether the wizard
     * opens.
     */
    private String MyPREFERENCES = "Show Help";
    /**
     * Set when the session already holds effects during a restore, so the markers are redrawn
     * without adding the same effects to the session a second time.
     */
    private boolean alreadyAdded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_effects);
        // getDisplayLanguage names the language in the default locale itself, so only an English
        // locale returns "English". Any other locale swaps the digit 3 in the subtitle for the
        // localized string.
        if (!Locale.getDefault().getDisplayLanguage().equals("English")){
            TextView text =(TextView) findViewById(R.id.tv_subtitle);
            text.setText(text.getText().toString().replace("3", getString(R.string.three)));
        }
        // volume indicator image
        soundAmountEffect =(ImageView) findViewById(R.id.sound_amounteffect);
        // Cleared on every creation, before the restore path may replace it with the saved list.
        App.draggedEffectsList = new ArrayList<>();
        context = SoundEffectsActivity.this;
        App.setVoiceEffectAdded(false);
        // Dark-themed progress dialog, handed to MixEffectAsyncTask when a draft is saved and
        // dismissed before moving to the next screen.
        this.dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);

        effectVolumeSeekBar = (SeekBar) findViewById(R.id.sound_volume);
        // Volume runs from 0 to 100 and is later divided by 100 for the session. The default of 50
        // shows icon v2, because 50/20 = 2.
        effectVolumeSeekBar.setMax(100);
        effectVolumeSeekBar.setProgress(50);
        changeSoundVolumeImage(50);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        soundEffectsGridView = (GridView)findViewById(R.id.soundGrid);
        playerSeekBar = (SeekBar) findViewById(R.id.soundseekBarItem);
        endChronometer = (TextView) findViewById(R.id.chronoEnd);
        startChronometer = (Chronometer) findViewById(R.id.chronoStart);

        // getExtras() is read without a null check here and in many handlers, so every caller must
        // supply extras.
        if(getIntent().getExtras().getBoolean("back")) {
            isReturned = true;
            SavePrefs<EffectsStatus> effectsStatusPrefs = new SavePrefs<>(SoundEffectsActivity.this, EffectsStatus.class);
            // Returns null when nothing has been saved yet; in that case the whole restore block
            // below is skipped.
            EffectsStatus effectsStatus = effectsStatusPrefs.load();
            App.draggedListChanged = false;
            if(effectsStatus != null) {
                effectVolumeSeekBar.setProgress(effectsStatus.getEffectSouVolume());
                changeSoundVolumeImage(effectsStatus.getEffectSouVolume());
                isIslamic = getIntent().getExtras().getBoolean("isIslamic");
                recordedId = getIntent().getExtras().getInt("recordId");
                inputFilePath = effectsStatus.getOriginalBackPath();
                if(!getIntent().getExtras().getBoolean("isNormal")) {
                    returnToBackground = false;
                } else {
                    returnToBackground = true;
                }
                // Reuses the session from the previous screen but points its recorded item at the
                // saved original path.
                recordingSession = App.recordingSession;
                recordingSession.setRecordedAudioItem(inputFilePath);
                // Converts progress to a 0–1 factor, so 75 becomes 0.75.
                float soundEffectVolume = effectVolumeSeekBar.getProgress() / 100f;
                recordingSession.changeSoundEffectVolume(soundEffectVolume);

                MediaPlayer mp = SingleMediaPlayer.getInstance();
                try {
                    // The stream is closed as soon as setDataSource returns, which MediaPlayer
                    // allows. prepare() runs synchronously so that getDuration is valid right
                    // after it. Any failure is only printed.
                    FileInputStream fs = new FileInputStream(inputFilePath);
                    try {
                        mp.setDataSource(fs.getFD());
                    } finally {
                        fs.close();
                    }
                    mp.prepare();
                    totalSeconds = mp.getDuration() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int seconds = totalSeconds % 60;
                // Hours are dropped: 3725 s gives seconds 3725 % 60 = 5 and minutes 3725 % 3600 /
                // 60 = 2.
                int minutes = totalSeconds % 3600 / 60;

                // Binds the play button, seek bar and start chronometer to the session, which
                // drives playback from here.
                recordingSession.initPlayer(playButton,playerSeekBar,startChronometer);

                soundDuration = App.getFormattedDate(minutes, seconds);
                endChronometer.setText(soundDuration);

                if(effectsStatus.getDraggedSoundEffectsList() != null && effectsStatus.getDraggedSoundEffectsList().size() > 0 )  {
                    if (recordingSession.soundEffects != null && recordingSession.soundEffects.size() > 0)
                        alreadyAdded = true;
                    RelativeLayout trackerRL = (RelativeLayout) findViewById(R.id.trackerItem);
                    LinearLayout linearLayout;
                    LinearLayout.LayoutParams lparams;
                    // The saved list object becomes the shared dragged list, so indexes into it
                    // and into the saved list match in the loop.
                    App.draggedEffectsList = effectsStatus.getDraggedSoundEffectsList();
                    for(int i = 0; i < effectsStatus.getDraggedSoundEffectsList().size(); ++i) {
                        linearLayout = new LinearLayout(SoundEffectsActivity.this);
                        lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setLayoutParams(lparams);
                        linearLayout.setX(App.draggedEffectsList.get(i).getX());
                        // The new layout has not been measured yet, so getHeight() is 0 and every
                        // restored marker sits at y = 0; only x comes from the saved position.
                        int y = linearLayout.getHeight()/2;
                        linearLayout.setY(y);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ImageView imageView = new ImageView(context);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        imageView.setLayoutParams(params);

                        imageView.setAdjustViewBounds(true);
                        // The icon is the effect's image drawn at 70% scale inside the marker.
                        imageView.setImageResource(effectsStatus.getDraggedSoundEffectsList().get(i).getEffect().getEffectImage());
                        imageView.setScaleX(0.7f);
                        imageView.setScaleY(0.7f);

                        TextView textView =new TextView(context);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params2.gravity = Gravity.CENTER_HORIZONTAL;
                        textView.setLayoutParams(params2);
                        // The label is the stored effect time in seconds split into minutes and
                        // seconds, so 75 becomes minutes 1 and seconds 15.
                        textView.setText(App.getFormattedDate(effectsStatus.getDraggedSoundEffectsList().get(i).getEffectTime()/60,effectsStatus.getDraggedSoundEffectsList().get(i).getEffectTime()%60));
                        textView.setPadding(0, 0, 0,5);
                        ImageView imageView2 = new ImageView(context);
                        soundEffectVolume = effectVolumeSeekBar.getProgress() / 100f;
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params3.gravity = Gravity.CENTER_HORIZONTAL;
                        imageView2.setAdjustViewBounds(true);
                        imageView2.setLayoutParams(params3);
                        imageView2.setBackgroundResource(R.drawable.arrow);
                        // Children are stacked vertically as arrow, then icon, then time label.
                        linearLayout.addView(imageView2);
                        linearLayout.addView(imageView);
                        linearLayout.addView(textView);
                        // Each marker gets a touch listener that carries the effect id and its
                        // time, so it can be dragged again after the restore.
                        linearLayout.setOnTouchListener(new MyTouchListener(App.draggedEffectsList.get(i).getEffect().getEffectId(), App.draggedEffectsList.get(i).getEffectTime(), true));
                        trackerRL.addView(linearLayout);
                        linearLayout.setVisibility(View.VISIBLE);
                        // Adds the effect to the session with the current volume, id, time and x
                        // position, unless the session already had effects.
                        if (!alreadyAdded) recordingSession.addSoundEffect(false, soundEffectVolume, effectsStatus.getDraggedSoundEffectsList().get(i).getEffect().getEffectId(),App.draggedEffectsList.get(i).getEffectTime(),App.draggedEffectsList.get(i).getX());
                        recordingSession.changeSoundEffectVolume(soundEffectVolume);
                    }
                } else {
                    recordingSession.soundEffects = new ArrayList<>();
                }
            }
        } else {
            // Not returning, so the start mode comes only from the "isNormal" extra.
            isIslamic = getIntent().getExtras().getBoolean("isIslamic");
            if(!getIntent().getExtras().getBoolean("isNormal")) {
                returnToBackground = false;
                inputFilePath = getIntent().getStringExtra(App.EFFECTED_RECORD_PATH);
                // Assigns the new session to both the field and App.recordingSession, so later
                // screens see the same object.
                recordingSession = App.recordingSession = new RecordingSession();
                recordingSession.setRecordedAudioItem(inputFilePath);
                recordingSession.initPlayer(playButton,playerSeekBar,startChronometer);

                MediaPlayer mp = SingleMediaPlayer.getInstance();
                try {
                    FileInputStream fs = new FileInputStream(getIntent().getStringExtra(App.EFFECTED_RECORD_PATH));
                    try {
                        mp.setDataSource(fs.getFD());
                    } finally {
                        fs.close();
                    }
                    mp.prepare();
                    totalSeconds = mp.getDuration() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int seconds = totalSeconds % 60;
                int minutes = totalSeconds % 3600 / 60;
                soundDuration = App.getFormattedDate(minutes, seconds);
                endChronometer.setText(soundDuration);
            } else {
                // The session from the previous screen is reused as is; its recorded item is not
                // reset here.
                returnToBackground = true;
                recordingSession = App.recordingSession;
                recordingSession.initPlayer(playButton,playerSeekBar,startChronometer);

                MediaPlayer mp = SingleMediaPlayer.getInstance();
                try {
                    FileInputStream fs = new FileInputStream(getIntent().getStringExtra(App.EFFECTED_RECORD_PATH));
                    try {
                        mp.setDataSource(fs.getFD());
                    } finally {
                        fs.close();
                    }
                    mp.prepare();
                    totalSeconds = mp.getDuration() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int seconds = totalSeconds % 60;
                int minutes = totalSeconds % 3600 / 60;
                soundDuration = App.getFormattedDate(minutes, seconds);
                endChronometer.setText(soundDuration);
            }
        }

        // Read again after every path, so the intent value always wins over the one set during a
        // restore.
        recordedId = getIntent().getExtras().getInt("recordId");

        fillSoundEffects();
        // create an adapter to display effects
        soundEffectsAdapter =new SoundEffectsAdapter(this, R.layout.effect_item, voiceEffectsList);
        soundEffectsGridView.setAdapter(soundEffectsAdapter);
        float soundEffectVolume = effectVolumeSeekBar.getProgress() / 100f;
        // Applies the starting volume to all three paths, including a fresh session that has no
        // effects yet.
        recordingSession.changeSoundEffectVolume(soundEffectVolume);
        // MyDragListener handles drag events on the tracker layout that holds the markers.
        findViewById(R.id.trackerItem).setOnDragListener(new MyDragListener(getApplicationContext()));

        // apply the effect volume and update its indicator image when the volume changes
        effectVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                recordingSession.changeSoundEffectVolume(progress / 100f);
                changeSoundVolumeImage(progress);
            }
        });

        findViewById(R.id.iv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops playback and saves the current status before leaving, so that a later
                // return with "back" can restore volume and markers.
                recordingSession.stopPlaying();
                setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
                dialog.dismiss();

                if(recordingSession.soundEffects != null && recordingSession.soundEffects.size() > 0) {
                    // Copies the slider value onto the first effect only.
                    recordingSession.soundEffects.get(0).volume = effectVolumeSeekBar.getProgress()/100f;
                }
                if (mp!=null && mp.isPlaying())  mp.stop();
                // Forwards the path, id and the mode flags, so the next screen can rebuild the
                // same flow when it returns here.
                startActivity(new Intent(SoundEffectsActivity.this,RecordingEffectsActivity.class)
                        .putExtra(App.EFFECTED_RECORD_PATH,recordingSession.recordedAudioItem.filePath)
                        .putExtra("recordId", recordedId)
                        .putExtra("back", isReturned)
                        .putExtra("isIslamic", isIslamic)
                        .putExtra("isNormal", getIntent().getExtras().getBoolean("isNormal")));
                finish();
            }
        });

        findViewById(R.id.trackerItem).setOnDragListener(new MyDragListener(getApplicationContext()));

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the screen name and record id along with the "leave without saving"
                // message.
                BackToHome(SoundEffectsActivity.this,getResources().getString(R.string.back_without_saving), true, SoundEffectsActivity.class.getSimpleName(), recordedId);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            // when clicking back button
            public void onClick(View v) {
                // The branch is chosen from the intent extra directly, not from the isIslamic
                // field; both hold the same value.
                if(!getIntent().getExtras().getBoolean("isIslamic")) {
                    if(returnToBackground) {
                        // Placed effects are dropped before the status is saved, so the background
                        // screen is resumed with an empty effect list.
                        recordingSession.soundEffects = new ArrayList<>();
                        setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
                        Intent recordEffect = new Intent(SoundEffectsActivity.this, BackgroundEffectsActivity.class);
                        recordEffect.putExtra("recordId", recordedId);
                        recordEffect.putExtra("back", true);
                        recordEffect.putExtra("isNormal",true);
                        // Unlike onBackPressed, this path also forwards the clip path as
                        // "recordPath".
                        recordEffect.putExtra("recordPath", getIntent().getStringExtra(App.EFFECTED_RECORD_PATH));
                        recordEffect.putExtra("isIslamic",isIslamic);
                        startActivity(recordEffect);
                    } else {
                        // MyRecordsActivity opens only when
                        // BackgroundMusicChooseActivity.isInBackground() returns false; the
                        // activity finishes either way.
                        if(!BackgroundMusicChooseActivity.isInBackground()) {
                            Intent intent = new Intent(SoundEffectsActivity.this, MyRecordsActivity.class);
                            startActivity(intent);
                        }
                    }
                    finish();
                } else {
                    // Both branches open AlertsActivity for confirmation. The playing case asks to
                    // go back, while the other warns about discarding and marks the third action
                    // as double.
                    if (recordingSession.isPlaying()) {
                        backtoLast();
                    } else {
                        discardChanges();
                    }
                }
            }
        });

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The wizard opens when the stored value is "false" or missing, since getString returns ""
        // by default. Any other value skips it.
        if (sharedpreferences.getString("reminderCheckBox","").equals("false")||
                sharedpreferences.getString("reminderCheckBox","").equals("")){
            startActivity(new Intent(this, WizardActivity.class));
        }
        App.sendScreenName(SoundEffectsActivity.this, "Entertainment:Step3: Add Audio Clips");
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen loses the foreground, including before the next
        // screen opens.
        if(recordingSession.isPlaying()) {
            recordingSession.stopPlaying();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Same choice as the back button, but without "recordPath" and without opening
        // MyRecordsActivity in the non-background case.
        if(!getIntent().getExtras().getBoolean("isIslamic")) {
            if(returnToBackground) {
                recordingSession.soundEffects = new ArrayList<>();
                setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
                Intent recordEffect = new Intent(SoundEffectsActivity.this, BackgroundEffectsActivity.class);
                recordEffect.putExtra("recordId", recordedId);
                recordEffect.putExtra("back", true);
                recordEffect.putExtra("isNormal",true);
                recordEffect.putExtra("isIslamic",isIslamic);
                startActivity(recordEffect);
            }
            finish();
        } else {
            if (recordingSession.isPlaying()) {
                backtoLast();
            } else {
                discardChanges();
            }
        }
    }

    /**
     * save the session as a draft
     */
    @Override
    public void saveAsDraftButtonAction(View view) {
        saveAsDraft(view);
    }

    private void saveAsDraft(View view) {

        // Playback stops and the start chronometer resets to zero before saving, so the mix is not
        // made while the clip plays.
        recordingSession.stopPlaying();

        startChronometer.setBase(SystemClock.elapsedRealtime());
        startChronometer.stop();

        // Saves the status with an empty effect-track path, as the other exits do.
        setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
        // The category is "islamic" or "entertainment" for the normal flow and "music" otherwise.
        if (getIntent().getExtras().getBoolean("isNormal")) {
            if(isIslamic) {
                App.SaveRecordingSession(this, recordedId, SoundEffectsActivity.class.getSimpleName(), "islamic", view);
            } else {
                App.SaveRecordingSession(this, recordedId, SoundEffectsActivity.class.getSimpleName(), "entertainment", view);
            }
        } else {
            App.SaveRecordingSession(this, recordedId, SoundEffectsActivity.class.getSimpleName(), "music", view);
        }

        // Gives the mixing task a fresh effects item that points at the recorded clip. The task
        // runs in parallel with other tasks rather than on the serial queue.
        recordingSession.recordingEffectsAudioItem = new AudioItem();
        recordingSession.recordingEffectsAudioItem.filePath = recordingSession.recordedAudioItem.filePath;
        MixEffectAsyncTask mixingEffect = new MixEffectAsyncTask(this, this, dialog);
        AsyncTaskExecutor.executeConcurrently(mixingEffect);
    }

    /**
     * Asks for confirmation before going back while audio plays. "goToRecordAgain" is "No" when
     * "Album" is true, absent when it is false, and "yes" when the extra is missing.
     */
    private void backtoLast() {
        Intent intent = new Intent(SoundEffectsActivity.this, AlertsActivity.class);
        intent.putExtra("ok", getString(R.string.ok));
        intent.putExtra("cancel", getString(R.string.cancel));
        intent.putExtra("msg", getResources().getString(R.string.back_screen));
        if(getIntent().getExtras().get("Album") != null) {
            if(getIntent().getExtras().getBoolean("Album")) intent.putExtra("goToRecordAgain", "No");
        } else {
            intent.putExtra("goToRecordAgain", "yes");
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before saving so that the save does not run again on the next
        // resume; no view exists, so null is passed.
        if(App.isSaveAsDraft()) {
            App.setSaveAsDraft(false);
            saveAsDraft(null);
        } else {
            if(App.getAlertStatus() != null && App.getAlertStatus().isOpened()) {
                // Both halves of the OR differ only in isOKSelected, so the test reduces to
                // isFirstActionDouble(); the inner checks run only when it is false.
                if(!((App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstActionDouble())
                        || (!App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstActionDouble()))) {
                    // OK on the confirmation from discardChanges, which sets isThirdActionDouble,
                    // clears the status, may return to the background screen, and finishes.
                    if(App.getAlertStatus().isOKSelected() && App.getAlertStatus().isThirdActionDouble()) {
                        App.setAlertStatus(null);
                        if(returnToBackground) {
                            setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
                            recordingSession.soundEffects = new ArrayList<>();
                            Intent recordEffect = new Intent(this, BackgroundEffectsActivity.class);
                            recordEffect.putExtra("recordId", recordedId);
                            recordEffect.putExtra("back", true);
                            recordEffect.putExtra("isNormal",true);
                            recordEffect.putExtra("isIslamic",isIslamic);
                            startActivity(recordEffect);
                        }
                        finish();
                    } else if(App.getAlertStatus().isOKSelected() && App.getAlertStatus().isFirstAction()) {
                        if(returnToBackground) {
                            recordingSession.soundEffects = new ArrayList<>();
                            setStatus(-1, recordingSession.recordedAudioItem.filePath, "");
                            Intent recordEffect = new Intent(this, BackgroundEffectsActivity.class);
                            recordEffect.putExtra("recordId", recordedId);
                            recordEffect.putExtra("back", true);
                            recordEffect.putExtra("isNormal",true);
                            recordEffect.putExtra("isIslamic",isIslamic);
                            startActivity(recordEffect);
                        }
                        finish();
                    }
                }
                // Always cleared after handling, so the same alert result is not acted on twice.
                App.setAlertStatus(null);
            }
        }
        super.onResume();
    }

    private void discardChanges() {
        Intent intent = new Intent(SoundEffectsActivity.this, AlertsActivity.class);
        // Clears the task and the activities above the alert when it starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ok", getString(R.string.ok));
        intent.putExtra("cancel", getString(R.string.cancel));
        intent.putExtra("msg", getResources().getString(R.string.back_without_saving));
        // This flag is what onResume later reads to tell a discard confirmation apart from other
        // alerts.
        intent.putExtra("isThirdActionDouble", true);
        if(getIntent().getExtras().get("Album") != null) {
            if(getIntent().getExtras().getBoolean("Album")) intent.putExtra("goToRecordAgain", "No");
        } else {
            intent.putExtra("goToRecordAgain", "yes");
        }
        startActivity(intent);
    }

    // return effect according to its id
    public static Effect getEffect(int id) {
        for (Effect effect : voiceEffectsList) {
            if (effect.getEffectId() == id)
                return effect;
        }
        return null;
    }

    // fill sound effects
    public static void fillSoundEffects() {
        // Builds fifteen effects, one per raw sound. Each uses its drawable for both the normal
        // and the selected image, and its raw resource id as its effect id.
        voiceEffectsList = new ArrayList<>();
        Effect e = new Effect();
        Effect e1 = new Effect();
        e1.setEffectImage(R.drawable.clapping);
        e1.setEffectImageSelected(R.drawable.clapping);
        e1.setEffectName(R.string.clapping);
        e1.setEffectId(R.raw.clapping);
        voiceEffectsList.add(e1);
        Effect e2 = new Effect();
        e2.setEffectImage(R.drawable.laughter);
        e2.setEffectImageSelected(R.drawable.laughter);
        e2.setEffectName(R.string.laughter);
        e2.setEffectId(R.raw.laughter);
        voiceEffectsList.add(e2);
        Effect e3 = new Effect();
        e3.setEffectImage(R.drawable.audience);
        e3.setEffectImageSelected(R.drawable.audience);
        e3.setEffectName(R.string.applause_masses);
        e3.setEffectId(R.raw.applause_masses);
        voiceEffectsList.add(e3);
        Effect e4 = new Effect();
        e4.setEffectImage(R.drawable.childrens);
        e4.setEffectImageSelected(R.drawable.childrens);
        e4.setEffectName(R.string.children_laugh);
        e4.setEffectId(R.raw.children_laugh);
        voiceEffectsList.add(e4);
        Effect e5 = new Effect();
        e5.setEffectImage(R.drawable.comeon);
        e5.setEffectImageSelected(R.drawable.comeon);
        e5.setEffectName(R.string.come_in);
        e5.setEffectId(R.raw.come_in);
        voiceEffectsList.add(e5);
        Effect e6=new Effect();
        e6.setEffectImage(R.drawable.bell_1);
        e6.setEffectImageSelected(R.drawable.bell_1);
        e6.setEffectName(R.string.dinner_bell);
        e6.setEffectId(R.raw.dinner_bell);
        voiceEffectsList.add(e6);
        Effect e7=new Effect();
        e7.setEffectImage(R.drawable.drum);
        e7.setEffectImageSelected(R.drawable.drum);
        e7.setEffectName(R.string.drum);
        e7.setEffectId(R.raw.drum);
        voiceEffectsList.add(e7);
        Effect e8=new Effect();
        e8.setEffectImage(R.drawable.accuracy);
        e8.setEffectImageSelected(R.drawable.accuracy);
        e8.setEffectName(R.string.accuracy);
        e8.setEffectId(R.raw.effect);
        voiceEffectsList.add(e8);
        Effect e9=new Effect();
        e9.setEffectImage(R.drawable.flute);
        e9.setEffectImageSelected(R.drawable.flute);
        e9.setEffectName(R.string.flute);
        e9.setEffectId(R.raw.flute);
        voiceEffectsList.add(e9);
        Effect e10=new Effect();
        e10.setEffectImage(R.drawable.flute2);
        e10.setEffectImageSelected(R.drawable.flute2);
        e10.setEffectName(R.string.flute2);
        e10.setEffectId(R.raw.flute2);
        voiceEffectsList.add(e10);
        Effect e11=new Effect();
        e11.setEffectImage(R.drawable.woman_sound);
        e11.setEffectImageSelected(R.drawable.woman_sound);
        e11.setEffectName(R.string.joy);
        e11.setEffectId(R.raw.joy);
        voiceEffectsList.add(e11);
        Effect e12=new Effect();
        e12.setEffectImage(R.drawable.toy_laugh);
        e12.setEffectImageSelected(R.drawable.toy_laugh);
        e12.setEffectName(R.string.laugh_intermittent);
        e12.setEffectId(R.raw.laugh_intermittent);
        voiceEffectsList.add(e12);
        Effect e13=new Effect();
        e13.setEffectImage(R.drawable.bell_2);
        e13.setEffectImageSelected(R.drawable.bell_2);
        e13.setEffectName(R.string.sleigh_bells);
        e13.setEffectId(R.raw.sleigh_bells);
        voiceEffectsList.add(e13);
        Effect e14=new Effect();
        e14.setEffectImage(R.drawable.toy_shake);
        e14.setEffectImageSelected(R.drawable.toy_shake);
        e14.setEffectName(R.string.toy_shake);
        e14.setEffectId(R.raw.toy_shake);
        voiceEffectsList.add(e14);
        Effect e15=new Effect();
        e15.setEffectImage(R.drawable.whistle);
        e15.setEffectImageSelected(R.drawable.whistle);
        e15.setEffectName(R.string.whistle);
        e15.setEffectId(R.raw.whistle);
        voiceEffectsList.add(e15);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped again here, since the session outlives the activity.
        recordingSession.stopPlaying();
        super.onDestroy();
    }

    /**
     * msg is a string resource id, shown through the static context of the last created instance.
     */
    public static void showToast(int msg) {
        Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * save all variables in status
     */
    private void setStatus(int tabId, String originalPath, String effectTrackPath) {
        SavePrefs<EffectsStatus> effectsStatusPrefs =new SavePrefs<EffectsStatus>( this , EffectsStatus.class);
        EffectsStatus effectsStatus = effectsStatusPrefs.load();
        if(effectsStatus != null) {
            effectsStatus.setEffectSouPath(effectTrackPath);
            effectsStatus.setSoundseekWidth(effectVolumeSeekBar.getWidth());
            effectsStatus.setDraggedSoundEffectsList(App.draggedEffectsList);
            effectsStatus.setOriginalSouPath(originalPath);
            effectsStatus.setEffectSouVolume(effectVolumeSeekBar.getProgress());
            effectsStatusPrefs.save(effectsStatus);
        } else {
            EffectsStatus newEffectsStatus = new EffectsStatus();
            newEffectsStatus.setEffectSouPath(effectTrackPath);
            newEffectsStatus.setSoundseekWidth(effectVolumeSeekBar.getWidth());
            newEffectsStatus.setDraggedSoundEffectsList(App.draggedEffectsList);
            newEffectsStatus.setOriginalSouPath(originalPath);
            newEffectsStatus.setEffectSouVolume(effectVolumeSeekBar.getProgress());
            effectsStatusPrefs.save(newEffectsStatus);
        }
    }

    /**
     * change the volume image
     * @param volume
     */
    public void changeSoundVolumeImage(int volume){
        // Picks one of six icons in steps of 20: 0–19 gives v0, 73 gives 73/20 = 3 and so v3, and
        // 100 gives v5. A value of 120 or more matches no branch and leaves the image as it was.
        int divideVolume=volume/20;
        if(divideVolume==0)
            soundAmountEffect.setImageResource(R.drawable.v0);
        if(divideVolume ==1)
            soundAmountEffect.setImageResource(R.drawable.v1);
        if(divideVolume ==2)
            soundAmountEffect.setImageResource(R.drawable.v2);
        if(divideVolume ==3)
            soundAmountEffect.setImageResource(R.drawable.v3);
        if(divideVolume ==4)
            soundAmountEffect.setImageResource(R.drawable.v4);
        if(divideVolume ==5)
            soundAmountEffect.setImageResource(R.drawable.v5);

    }
    @Override
    public void ready(Object... params) {
        App.saveRecord(this, recordingSession.mixedAudioItem.filePath, recordedId);
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.tone_saved), Toast.LENGTH_LONG);
        toast.show();
        startActivity(new Intent(SoundEffectsActivity.this, MyRecordsActivity.class));
        finish();
    }
    @Override
    public void error(Object errorInfo) {

    }
}
