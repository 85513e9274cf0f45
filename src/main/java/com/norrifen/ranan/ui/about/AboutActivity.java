/*
 * Shows the About screen, with a version line, an update entry and a terms entry, and runs an
 * upgrade check when the update entry is tapped. initViews looks up the views and then calls
 * bindListener, so the listeners always attach to views that have already been found. A tap on
 * update starts an UpgradeClientFlow only when the device is online. Its callbacks show a toast
 * for each outcome and dismiss loadingDialog. The terms entry opens ServiceMessageActivity.
 */
package com.norrifen.ranan.ui.about;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.upgrade.UpgradeClientFlow;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.setting.ServiceMessageActivity;
import com.norrifen.ranan.widget.LoadingDialog;
import com.norrifen.ranan.widget.ToastUtils;

public class AboutActivity extends BaseActivity {

    private TextView mVersionTxt, mAlreadyUpdateTxt, mNewVerisonTxt;
    private ImageView mNewVersionTip;
    private View mUpdateArea, mTermArea;
    private LoadingDialog loadingDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout inflated
        // below uses the chosen language.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.rbt_about_layout;
    }

    @Override
    public void initViews() {

        refreshTitle();

        mVersionTxt = (TextView) findViewById(R.id.version);

        mUpdateArea = findViewById(R.id.about_update_item);
        mNewVersionTip = (ImageView) findViewById(R.id.updateApp_tip);
        mAlreadyUpdateTxt = (TextView) findViewById(R.id.update_text);
        mNewVerisonTxt = (TextView) findViewById(R.id.latest_update_text);

        mTermArea = findViewById(R.id.about_term_item);

        bindListener();
    }

    @Override
    public void bindListener() {
        findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUpdateArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When offline, the tap returns silently: no toast is shown and no request is
                // sent.
                if (!Utils.isOnline()) {
                    // 网络异常
                    return;
                }
                sendUpgradeRequest();
            }
        });

        mTermArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpToPage(ServiceMessageActivity.class);
            }
        });
    }

    private void refreshTitle() {
        ((TextView) findViewById(R.id.title_txt_name)).setText(R.string.about);
    }

    /**
     * The null check lets every upgrade callback call this, whether or not a dialog was ever
     * created.
     */
    public void closeWaitingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    private void sendUpgradeRequest() {
        // The wait toast is shown before the flow is created, so the user gets feedback even while
        // the request is still pending.
        ToastUtils.showCustomeToast(this, R.string.rbt_processwait, 0).show();
        // This screen is started on its own, not embedded in another, so the flow shows its
        // dialogs on this activity.
        UpgradeClientFlow flow = new UpgradeClientFlow(this);
        // The anonymous DefaultUpgradeAction overrides only the outcomes this screen reports. URL
        // and download failures pass their code, or the message's what value, to the tip methods.
        flow.setUpgradeFlow(flow.new DefaultUpgradeAction() {

            @Override
            public void doGetVersionFail(int error) {
                ToastUtils.showCustomeToast(AboutActivity.this,
                        R.string.rbt_get_version_code_fail_tip, 0).show();
                closeWaitingDialog();
            }

            @Override
            public void doVersionSame() {
                ToastUtils
                        .showCustomeToast(AboutActivity.this,
                                R.string.rbt_lastest_version_tip, 0).show();
                closeWaitingDialog();
            }

            @Override
            public void doGetAppURLFail(int ret) {
                tipGetAppURLFail(ret);

            }

            @Override
            public void doDownAppFail(Message msg) {
                tipDownAppFail(msg.what);
            }

            @Override
            public void downloadAppSuccess(Message msg) {
                // The dialog is closed and the success toast is shown before the default success
                // handling in super runs.
                closeWaitingDialog();
                ToastUtils.showCustomeToast(AboutActivity.this,
                        R.string.update_app_success, 0).show();
                super.downloadAppSuccess(msg);
            }

            // Left empty, so a cancelled upgrade shows nothing on this screen.
            @Override
            protected void cancelUpgrade() {
            }
        });
        // The activity is set before sendUpgradeRequset, so the flow has a host for its dialogs
        // when the request starts.
        flow.setActivity(this);
        flow.sendUpgradeRequset();
    }
}
