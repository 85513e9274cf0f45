/*
 * Builds the settings screen and hosts the update page inside itself. initViews marks exactly one
 * of the two language rows as selected, based on isLanguageArabic, and routes all four rows'
 * clicks to onClick. showUpdate starts UpdateActivity through a LocalActivityManager and puts its
 * decor view into the main container, setting mUpdateShown. closeUpdate destroys the update page,
 * and back, a finishing child or a new initViews all lead to it. Each lifecycle callback is
 * forwarded to the manager so the embedded activity follows this one.
 */
package com.norrifen.ranan.ui.setting;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.about.AboutActivity;
import com.norrifen.ranan.ui.update.UpdateActivity;

/**
 * Settings, opened from the side menu: the app's language (English or Arabic), the about screen
 * and the update check. The update screen is shown inside this one, in the main container, as
 * UpdateActivity expects of its parent.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * showUpdate and closeUpdate must use the same id, or destroyActivity would not find the
     * running update activity.
     */
    private static final String UPDATE_ID = "UpdateActivity";

    private LocalActivityManager mLocalActivityManager;

    /**
     * True from showUpdate until closeUpdate; onBackPressed uses it to decide between closing the
     * page and leaving the screen.
     */
    private boolean mUpdateShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        mLocalActivityManager = new LocalActivityManager(this, true);
        // The manager has to receive the saved state through dispatchCreate before any embedded
        // activity is started.
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.rbt_setting_layout;
    }

    @Override
    protected String getTitleText() {
        // Picks setting_title_ when the language is Arabic and setting_title otherwise.
        return getString(isLanguageArabic() ? R.string.setting_title_ : R.string.setting_title);
    }

    @Override
    protected boolean isNaviPage() {
        return true;
    }

    @Override
    protected void initViews() {
        // In onCreate the flag is still false, so this returns at once. If initViews runs again
        // while the update page shows, the page is destroyed first.
        closeUpdate();
        initTitleBar();
        View english = findViewById(R.id.setting_language_english);
        View arabic = findViewById(R.id.setting_language_arabic);
        english.setSelected(!isLanguageArabic());
        arabic.setSelected(isLanguageArabic());
        english.setOnClickListener(this);
        arabic.setOnClickListener(this);
        findViewById(R.id.setting_about_item).setOnClickListener(this);
        findViewById(R.id.setting_update_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_language_english:
                mLanguageSetter.changeLanguage(this, SupportedLangEnum.ENGLISH.language);
                break;
            case R.id.setting_language_arabic:
                mLanguageSetter.changeLanguage(this, SupportedLangEnum.ARABIC.language);
                break;
            case R.id.setting_about_item:
                jumpToPage(AboutActivity.class);
                break;
            case R.id.setting_update_item:
                showUpdate();
                break;
            default:
                break;
        }
    }

    private void showUpdate() {
        // With the same id and intent the manager can hand back the already running activity. Its
        // decor view may then still sit in a parent, and a view with a parent cannot be added
        // again.
        View page = mLocalActivityManager.startActivity(UPDATE_ID, new Intent(this, UpdateActivity.class))
                .getDecorView();
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.rbt_layout_main_container);
        // Anything the container held before is cleared, so the update page fills it alone.
        container.removeAllViews();
        container.addView(page, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setVisibility(View.VISIBLE);
        mUpdateShown = true;
    }

    private void closeUpdate() {
        if (!mUpdateShown) {
            return;
        }
        // The flag is cleared first, so a repeated call returns at once.
        mUpdateShown = false;
        mLocalActivityManager.destroyActivity(UPDATE_ID, true);
        View container = findViewById(R.id.rbt_layout_main_container);
        if (container != null) {
            ((ViewGroup) container).removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The update screen closing itself, e.g. by back, returns to the settings.
     */
    @Override
    public void finishFromChild(Activity child) {
        // Without super, the default behaviour of finishing the parent is skipped, so a finishing
        // child closes only itself and the settings screen stays open.
        closeUpdate();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the embedded page, and only a second back leaves the screen.
        if (mUpdateShown) {
            closeUpdate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocalActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        // The embedded activity is destroyed before this activity's own teardown in
        // super.onDestroy.
        mLocalActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }
}
