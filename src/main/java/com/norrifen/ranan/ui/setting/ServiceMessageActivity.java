/*
 * Shows a static screen. It applies the language from getLanguage before super.onCreate and
 * setContentView, so the layout is inflated only after that call; then it sets up the title bar
 * with the service message title.
 */
package com.norrifen.ranan.ui.setting;

import android.os.Bundle;

import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.BaseActivity;

/**
 * The terms of the service, opened from the about screen; its layout holds the text.
 */
public class ServiceMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language call must stay ahead of super.onCreate and setContentView; moving it later
        // would inflate the layout before it runs.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.rbt_service_message_layout;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.service_message_title);
    }

    @Override
    protected void initViews() {
        initTitleBar();
    }
}
