/*
 * Shows a dialog-styled confirmation whose message and button labels come from the launching
 * intent's extras, then turns the user's answer into deletions, flags or navigation.
 * okButtonAction picks one branch from the extras: a non-empty "path" deletes that file and its
 * database record, known "msg" texts set the draft flag or go home, and anything else publishes an
 * AlertStatus through App. A later "goToRecordAgain" check may then choose startLater. When
 * isSelected ends false, the activity finishes and launches startLater, which defaults to
 * MainActivity. ready() saves the mixed audio of the session captured in onCreate and navigates
 * the same way.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.entity.AlertStatus;
import com.zalteria.norrifen.ranan.entity.RecordingSession;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.io.File;

public class AlertsActivity extends BaseActivity implements onReadyListener {
    private Button okBtn;
    private Button cancelBtn;
    private Intent intent;
    /**
     * Destination launched after this dialog closes; okButtonAction or ready builds a MainActivity
     * intent with clear-top and clear-task flags when nothing else set it.
     */
    private Intent startLater;
    /**
     * Taken from App.recordingSession in onCreate; ready() reads its mixedAudioItem.filePath, so
     * it must be set before that callback arrives.
     */
    private RecordingSession recordingSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        // A touch outside the window closes the dialog without publishing any AlertStatus, the
        // same as the back button.
        setFinishOnTouchOutside(true);

        intent = getIntent();
        App.setFont(R.id.tv_reminder, this);
        App.setFont(R.id.tv_msg, this);

        ((TextView) findViewById(R.id.tv_msg)).setText(intent.getStringExtra("msg"));

        // The two-button row is hidden in favour of the single action-two OK button.
        if (intent.getBooleanExtra("isActionTwo", false)) {
            findViewById(R.id.linear_action1).setVisibility(View.GONE);
            findViewById(R.id.btn_action2_ok).setVisibility(View.VISIBLE);
        }
        okBtn = (Button) findViewById(R.id.btn_ok);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        String ok, cancel;
        // Absent label extras fall back to the default string resources.
        if ((ok = intent.getStringExtra("ok")) != null) {
            okBtn.setText(ok);
        } else {
            okBtn.setText(R.string.ok);
        }
        if ((cancel = intent.getStringExtra("cancel")) != null) {
            cancelBtn.setText(cancel);

        } else {
            cancelBtn.setText(R.string.cancel);

        }
        recordingSession = App.recordingSession;
    }

    public void okButtonAction(View view) {
        // stays true when this activity only finishes without navigating to startLater
        boolean isSelected = true;
        // Deletion runs only for a non-null, non-empty path; the record id extra defaults to -1
        // when missing.
        if (intent.getStringExtra("path") != null && !intent.getStringExtra("path").equals("")) {
            File file3;

            file3 = new File(intent.getStringExtra("path"));

            if (file3.exists()) {
                file3.delete();
            }

           /* Handle delete record */
            DatabaseHandler db = DatabaseHandler.getInstance(this);
            // The record delete and db.close() happen only when the table holds at least one
            // record.
            if (db.Get_Total_RECORDS() > 0) {
                db.Delete_Record(intent.getIntExtra("recordId", -1));
                db.close();
            }
            // False so that the shared tail below finishes and launches startLater.
            isSelected = false;
        } else if (intent.getStringExtra("msg").equals(getResources().getString(R.string.back_preview_txt))) {
            App.setSaveAsDraft(true);
            finish();

        } else if (intent.getStringExtra("msg").equals(getResources().getString(R.string.back_without_saving))) {

            // With "Home" set, the listed screen names only set the draft flag and close; any
            // other screen goes straight to MainActivity, clearing the task.
            if (intent.getExtras().getBoolean("Home")) {
                if (intent.getStringExtra("activityName").equals("BackgroundEffectsActivity") || intent.getStringExtra("activityName").equals("IslamicBackgroundEffectsActivity") || intent.getStringExtra("activityName").equals("RecordingEffectsActivity") || intent.getStringExtra("activityName").equals("SoundEffectsActivity")
                        || intent.getStringExtra("activityName").equals("PreviewActivity")) {
                    App.setSaveAsDraft(true);
                    finish();
                } else {
                    if (intent.getStringExtra("activityName").equals("PreviewActivity")) {
                        intent.getExtras().getBoolean("mix");
                        startLater = new Intent(AlertsActivity.this, MainActivity.class);
                        startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    }
                    // This local shadows the intent field only inside this block.
                    Intent intent = new Intent(AlertsActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    isSelected = true;
                }
            }

            else {
                // Without "Home", the tail below navigates to startLater, which is MainActivity
                // unless goToRecordAgain picks another screen.
                isSelected = false;
            }
        }
        else {
            // The opener reads this status after the dialog closes; isActionTwoDouble takes
            // precedence over isThirdActionDouble, and with neither, the first action is marked.
            AlertStatus status = new AlertStatus();
            status.setOpened(true);
            status.setOKSelected(true);
            if (intent.getBooleanExtra("isActionTwoDouble", false)) {
                status.setFirstActionDouble(true);
            } else if (intent.getBooleanExtra("isThirdActionDouble", false)) {
                status.setThirdActionDouble(true);
            } else {
                status.setFirstAction(true);
            }
            App.setAlertStatus(status);
            isSelected = false;

        }

        // Only the exact values "yes" and "No" pick a screen; other values leave startLater as it
        // was, and nothing launches when isSelected is still true.
        if (intent.getStringExtra("goToRecordAgain") != null) {

            if (intent.getStringExtra("goToRecordAgain").equals("yes")) {
                startLater = new Intent(AlertsActivity.this, NormalRecordingActivity.class);
                startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (intent.getStringExtra("goToRecordAgain").equals("No")) {

                startLater = new Intent(AlertsActivity.this, MyRecordsActivity.class);
                startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }

        if (!isSelected) {
            if (startLater == null) {
                startLater = new Intent(AlertsActivity.this, MainActivity.class);
                startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            }

            startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // finish() and startActivity both take effect after this handler returns, so their
            // order does not stop the launch.
            finish();

            startActivity(startLater);

        }

    }

    /**
     * Marks OK chosen with the first action cleared, then closes without navigating.
     */
    public void okActionTwoButtonAction(View view) {
        AlertStatus status = new AlertStatus();
        status.setOpened(true);
        status.setOKSelected(true);
        status.setFirstAction(false);
        App.setAlertStatus(status);

        finish();
    }

    public void cancelButtonAction(View view) {
        // When a path was supplied, cancel only closes: no file or record is deleted and no status
        // is set.
        if (intent.getStringExtra("path") == null
                || intent.getStringExtra("path").equals("")) {

            if (intent.getStringExtra("msg").equals(getResources().getString(R.string.back_preview_txt))) {
                Intent intent = new Intent(AlertsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
            else if(intent.getExtras().getBoolean("Home")){
                Intent intent = new Intent(AlertsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
            else {

                // Same flag choice as the OK branch, but with OK recorded as not selected.
                AlertStatus status = new AlertStatus();
                status.setOpened(true);
                status.setOKSelected(false);
                if (intent.getBooleanExtra("isActionTwoDouble", false)) {
                    status.setFirstActionDouble(true);
                } else if (intent.getBooleanExtra("isThirdActionDouble", false)) {
                    status.setThirdActionDouble(true);
                } else {
                    status.setFirstAction(true);
                }
                App.setAlertStatus(status);

            }
        }
        finish();

    }


    /**
     * Back closes without publishing an AlertStatus.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void ready(Object... object) {
        // The record id is read from "recordedId", which is 0 when absent.
        App.saveRecord(this,recordingSession.mixedAudioItem.filePath,intent.getExtras().getInt("recordedId"));
        Toast.makeText(getApplicationContext(),
                getString(R.string.tone_saved), Toast.LENGTH_LONG).show();

        if (startLater == null) {
            startLater = new Intent(AlertsActivity.this, MainActivity.class);
            startLater.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(startLater);
        finish();

    }

    /**
     * Failures reported here leave the dialog open and start no navigation.
     */
    @Override
    public void error(Object error) {

    }
}
