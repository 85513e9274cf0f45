package com.king.odp.ui.fragment;

import android.view.View;

/**
 * Dismisses the dialog before starting another login attempt.
 */
final class LoginRetryListener implements View.OnClickListener {
    final LoginFragment fragment;
    
    LoginRetryListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.dismissDialog();
        fragment.retryLogin();
    }
}
