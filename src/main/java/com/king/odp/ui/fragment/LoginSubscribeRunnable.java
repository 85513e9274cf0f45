/*
 * Registers through csRegistOrCancel with action REGISTER, the trimmed text of codeInput and the
 * application's phone number, and stores the returned session on the fragment. When the session
 * has a token, the token is saved under cur_login_token in common_preferences, the session is
 * saved, and message 100055 reports success. Every failure path sends 100056 with a message string
 * to the fragment's handler.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.exception.ErrorCodes;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.util.PreferenceUtils;

final class LoginSubscribeRunnable implements Runnable {
    final LoginFragment fragment;
    
    LoginSubscribeRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run () {
        // Only ClientException is caught by this outer block, so any other exception from the
        // registration call escapes run.
        try {
            fragment.userSession = LoginInfoPrcs.getInstants().csRegistOrCancel(fragment.context, "REGISTER",
                    fragment.codeInput.getText().toString().trim(), fragment.getBaseApplication().getPhoneNum(), true);
            
            // A null session and a session without a token both fail with the generic
            // operation-failed text.
            if (fragment.userSession == null || fragment.userSession.token == null) {
                fragment.handler.obtainMessage(100056, fragment.getStringRes(R.string.excp_opr_failed))
                        .sendToTarget();
            } else {
                // Any Throwable while saving turns into 100056, although fragment.userSession has
                // already been set by then.
                try {
                    PreferenceUtils.setValue(fragment.getBaseApplication(), "common_preferences",
                            "cur_login_token", fragment.userSession.token);
                    
                    fragment.saveLoginSession(fragment.userSession, new LoginInfo());
                    
                    fragment.handler.sendEmptyMessage(100055);
                } catch (Throwable ex) {
                    fragment.handler.obtainMessage(100056, fragment.getStringRes(R.string.excp_opr_failed))
                            .sendToTarget();
                }
            }
        } catch (ClientException e) {
            // An error code equal to ErrorCodes.appId gets the random_is_error text, while other
            // client errors pass their own error message through.
            if (ErrorCodes.appId.equals(e.getErrorCode())) {
                fragment.handler.obtainMessage(100056, fragment.getStringRes(R.string.random_is_error))
                        .sendToTarget();
            } else {
                fragment.handler.obtainMessage(100056, e.getErrorMsg()).sendToTarget();
            }
            Log.e("LoginFragment|subscribe", "subscribe failed~", e);
        }
    }
}
