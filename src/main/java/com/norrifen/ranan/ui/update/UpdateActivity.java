/*
 * Shows the app's name and version, and lets the user start an app upgrade from a single button.
 * Pressing the button shows a loading dialog, disables the button and starts an UpgradeClientFlow.
 * The flow reports back through the overridden DefaultUpgradeAction callbacks, which show toasts,
 * close the dialog and restore the button. The screen runs inside a parent activity: the dialog
 * and the flow use getParent(), and the parent's main container takes this screen's background
 * when the screen is created, resumed or restarted.
 */
package com.norrifen.ranan.ui.update;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.upgrade.UpgradeClientFlow;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.ToastUtils;

public class UpdateActivity extends BaseActivity {
    /**
     * The one dialog this screen holds; showWaitingDialog replaces it only when it is not showing,
     * so repeated calls never stack dialogs.
     */
    private LoadingDialog loadingDialog;


    @Override
    public void initViews() {
        // Runs after setContentView in onCreate, because every step here looks up views from that
        // layout.
        refreshMainContainerBg();
        refreshTitle();
        refreshVersionTxt();
        initAction();
    }

    private void initAction() {
        final Button downBtn = (Button) findViewById(R.id.rbt_updateapp_btn);
        downBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog appears before the request starts, so the user sees it during the
                // whole exchange.
                showWaitingDialog(true);
                sendUpgradeRequset();
            }
        });
    }

    
    @SuppressWarnings("deprecation")
    private void sendUpgradeRequset() {
        // The flow takes the parent activity as its context; the callbacks must be created with
        // flow.new because DefaultUpgradeAction is an inner class of this flow instance.
        UpgradeClientFlow flow = new UpgradeClientFlow(this.getParent());

        flow.setUpgradeFlow(flow.new DefaultUpgradeAction() {

            @Override
            public void doGetVersionFail(int err_code) {
                // Closes the dialog; the flow's handler has already re-enabled the button.
                ToastUtils.showCustomeToast(UpdateActivity.this,
                        R.string.rbt_get_version_code_fail_tip, Toast.LENGTH_SHORT)
                        .show();
                closeWaitingDialog();
            }

            @Override
            public void doVersionSame() {
                ToastUtils.showCustomeToast(UpdateActivity.this,
                        R.string.rbt_lastest_version_tip, Toast.LENGTH_SHORT)
                        .show();
                closeWaitingDialog();
            }

            @Override
            public void doGetAppURLFail(int err_code) {
                tipGetAppURLFail(err_code);
            }

            @Override
            public void doDownAppFail(Message msg) {
                // The message's what field is passed on as the error code.
                tipDownAppFail(msg.what);
            }

            // Overridden with an empty body and no call to super, so a cancel has no extra effect
            // on this screen.
            @Override
            protected void cancelUpgrade() {
            }

            @Override
            public void downloadAppSuccess(Message msg) {
                // Re-enable the button once the download has succeeded.
                findViewById(R.id.rbt_updateapp_btn).setEnabled(true);
                closeWaitingDialog();
                ToastUtils.showCustomeToast(UpdateActivity.this, R.string.update_app_success, Toast.LENGTH_SHORT).show();
                // The base handling runs last, after the button, the dialog and the toast have
                // been dealt with.
                super.downloadAppSuccess(msg);
            }
        });
        // Disable the button to prevent repeated clicks while the upgrade runs.
        findViewById(R.id.rbt_updateapp_btn).setEnabled(false);
        // The activity is handed to the flow before the request is sent.
        flow.setActivity(this);
        flow.sendUpgradeRequset();
    }

    @SuppressWarnings("deprecation")
    private void refreshMainContainerBg() {
        // Copies this screen's root background onto the parent's container so the two match;
        // onResume and onRestart repeat it each time the screen returns.
        getParent().findViewById(R.id.rbt_layout_main_container)
                .setBackgroundDrawable(
                        findViewById(R.id.rbt_update_view).getBackground());
    }

    private void refreshTitle() {
        ((TextView) findViewById(R.id.title_txt_name)).setText(R.string.updates);
        findViewById(R.id.myrbt_detail_back_btn).setVisibility(View.GONE);
    }

    private void refreshVersionTxt() {
        // Builds, for example, "<app name> V1.3" when versionName is "1.3".
        PackageInfo version = Utils.getVersionInfo();
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getText(R.string.rbt_app_name1)).append(" V").append(version.versionName);
        ((TextView) findViewById(R.id.rbt_update_version_txt)).setText(sb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate and setContentView, so the layout's strings
        // resolve in the chosen language.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMainContainerBg();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshMainContainerBg();
    }

    private void showWaitingDialog(boolean notify) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        // Built on the parent activity's window, passing notify through; no listener is given.
        loadingDialog = new LoadingDialog(this.getParent(), notify, null);
        loadingDialog.show();
    }

    public void closeWaitingDialog() {
        // Does nothing when no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.rbt_update_layout;
    }
}
