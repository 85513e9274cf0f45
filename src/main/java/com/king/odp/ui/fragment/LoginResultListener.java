/*
 * Receives the outcome of a login attempt. Both outcomes first close the progress dialog; success
 * then hands over to loginResult, while failure shows the given message as a toast.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.interfaces.OnLoginClickListener;

final class LoginResultListener implements OnLoginClickListener {
    final LoginFragment fragment;
    
    LoginResultListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSuccess() {
        fragment.dismissProgressDialog();
        fragment.loginResult();
    }
    
    @Override
    public void onFailure(String msg) {
        fragment.dismissProgressDialog();
        fragment.showToast(msg);
    }
}
