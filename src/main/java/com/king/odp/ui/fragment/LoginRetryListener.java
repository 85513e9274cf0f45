/*
 * Click handler on the login fragment that closes its dialog and then restarts the background work
 * through the static LoginFragment.startAsyncWork.
 */
package com.king.odp.ui.fragment;

import android.view.View;

/**
 * Dismisses the dialog before subscribing the number.
 */
final class LoginRetryListener implements View.OnClickListener {
    final LoginFragment fragment;
    
    LoginRetryListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.dismissDialog();
        LoginFragment.startAsyncWork(fragment);
    }
}
