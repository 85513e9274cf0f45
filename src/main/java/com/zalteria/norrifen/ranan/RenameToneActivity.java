/*
 * Collects a tone name and validates it for the recording screen. An accepted name is stored with
 * App.setRenamedName and the screen finishes, which the caller's onResume takes as the signal to
 * save. Cancel, back and a tap outside finish without a name. The "BackToHome" extra makes leaving
 * also open MainActivity with the task cleared.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalteria.norrifen.database.DatabaseHandler;

import java.io.File;
import java.util.regex.Pattern;

public class RenameToneActivity extends BaseActivity {

    private EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tonename);
        // A tap outside finishes the screen like cancel, without setting a name.
        this.setFinishOnTouchOutside(true);
        nameEditText = (EditText) findViewById(R.id.et_tonename);

        // initialize db

        DatabaseHandler db = DatabaseHandler.getInstance(this);
        File folder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data);
        File internalFolder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data + "/Database");

        // The handler is closed here when the data folders are missing or no records are stored.
        if (!folder.exists() || !internalFolder.exists() || db == null || db.Get_Total_RECORDS() <= 0) {
            db.close();
        }
    }

    /**
     * Validate the entered tone name and keep it for saving the record
     */
    public void saveTonenameButtonAction(View view) {

        // A name is rejected if, after trimming, it contains any of $&+,:;=?@#|, is empty, or has
        // 100 or more characters. Spaces and other punctuation pass, so "my tone" is accepted.
        if (Pattern.compile("[$&+,:;=?@#|]").matcher(nameEditText.getText().toString().trim().toLowerCase()).find() || nameEditText.getText().toString().trim().toLowerCase().equals("") || nameEditText.getText().toString().trim().toLowerCase().length() >= 100) {

            if (nameEditText.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fill_name), Toast.LENGTH_LONG).show();
            }

            // For example, "my tone#1" fails on '#', is short, and is not purely alphanumeric, so
            // only the alphanumeric message appears. An empty name matches the alphanumeric
            // pattern and gets only the fill-name message.
            if (nameEditText.getText().toString().trim().length() > 100) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fill_name_exceed), Toast.LENGTH_LONG).show();
            } else if (!nameEditText.getText().toString().trim().toLowerCase().matches("^[a-zA-Z0-9]*$")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.alphanumric_name), Toast.LENGTH_LONG).show();
            }
        } else {

            DatabaseHandler db = DatabaseHandler.getInstance(this);
            File folder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data);
            File internalFolder = new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data + "/Database");

            // Duplicate names are checked only when stored records exist, and a checkToneName
            // result of -1 is taken to mean the name is free. The untrimmed text is what gets
            // stored.
            if (folder.exists() && internalFolder.exists() && db != null && db.Get_Total_RECORDS() > 0) {
                if (db.checkToneName(nameEditText.getText().toString()) == -1) {
                    App.setRenamedName(nameEditText.getText().toString());
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.already_exist_name), Toast.LENGTH_SHORT).show();
                }
            } else {
                App.setRenamedName(nameEditText.getText().toString());
                finish();
            }

            // Only an accepted name leads home; a duplicate keeps this screen open.
            if (isFinishing() && getIntent().getBooleanExtra("BackToHome", false)) {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        }
    }

    public void cancelButtonAction(View view) {
        // Cancel finishes without a name, so the caller saves nothing; with "BackToHome" set it
        // also goes to MainActivity.
        if (getIntent().getBooleanExtra("BackToHome", false)) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back finishes without a name and never opens MainActivity, whatever the extra says.
        finish();
    }

}
