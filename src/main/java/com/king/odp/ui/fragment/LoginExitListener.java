/*
 * Click handler that closes the login fragment's dialog first and then finishes the hosting
 * activity, leaving the screen.
 */
package com.king.odp.ui.fragment;

import android.view.View;

final class LoginExitListener implements View.OnClickListener {
    final LoginFragment fragment;
    
    LoginExitListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.dismissDialog();
        fragment.getActivity().finish();
    }
}
