/*
 * Shows the same dialog layout as the alerts dialog, filling the message and button labels from
 * intent extras. Every button, the back press and the ready callback only close it, so no status,
 * file or navigation is affected.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

public class AlertsSecondsPreviewActivity extends BaseActivity implements onReadyListener{
    private Button okBtn;
    private Button cancelBtn;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        setFinishOnTouchOutside(true);

        intent = getIntent();
        App.setFont(R.id.tv_reminder, this);
        App.setFont(R.id.tv_msg, this);

        ((TextView) findViewById(R.id.tv_msg)).setText(intent.getStringExtra("msg"));

        // The layout swap changes only what is shown, because both OK handlers close the dialog in
        // the same way.
        if(intent.getBooleanExtra("isActionTwo", false)){
            findViewById(R.id.linear_action1).setVisibility(View.GONE);
            findViewById(R.id.btn_action2_ok).setVisibility(View.VISIBLE);
        }
        okBtn = (Button) findViewById(R.id.btn_ok);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        String ok,cancel;
        if ((ok = intent.getStringExtra("ok"))!=null){
            okBtn.setText(ok);
        }else{
            okBtn.setText(R.string.ok);
        }
        if ((cancel = intent.getStringExtra("cancel"))!=null){
            cancelBtn.setText(cancel);

        }else{
            cancelBtn.setText(R.string.cancel);

        }


    }

    public void okButtonAction(View view) {
        finish();
    }

    public void okActionTwoButtonAction(View view) {
        finish();
    }

    public void cancelButtonAction(View view) {
        finish();
    }


    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void ready(Object... object) {
        finish();
    }

    /**
     * Errors are ignored and the dialog stays open.
     */
    @Override
    public void error(Object error) {

    }
}
