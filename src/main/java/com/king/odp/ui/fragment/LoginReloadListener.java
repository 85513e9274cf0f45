/*
 * Click handler that closes the login fragment's dialog and then calls openLoginPage, showing the
 * login page once more.
 */
package com.king.odp.ui.fragment;

import android.view.View;

final class LoginReloadListener implements View.OnClickListener {
    final LoginFragment fragment;
    
    LoginReloadListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View arg0) {
        fragment.dismissDialog();
        fragment.openLoginPage();
    }
}
