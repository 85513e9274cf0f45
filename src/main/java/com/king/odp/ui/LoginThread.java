/*
 * Logs the application's phone number in with the given password on a background thread, using
 * login type 6, and reports the outcome through application.handler. On success the session is
 * stored via loginWithSession and message 1 is sent; any failure sends message 2.
 */
package com.king.odp.ui;

import android.util.Log;

import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;

final class LoginThread extends Thread {
    final BaseApplication application;
    private final String password;

    LoginThread(BaseApplication application, String password) {
        this.application = application;
        this.password = password;
    }

    @Override
    public final void run() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.userNum = application.getPhoneNum();
        loginInfo.password = password;
        loginInfo.loginType = 6;
        try {
            LoginUserSession loginSession = LoginInfoPrcs.getInstants().login(application.context, loginInfo.userNum, loginInfo.password, loginInfo.loginType, true);
            application.loginWithSession(loginSession, loginInfo);
            application.handler.sendEmptyMessage(1);
        }
        catch (ClientException e) {
            // A ClientException's error message travels as obj. Other failures send 2 with obj
            // left null, so the receiver has to supply its own text.
            application.handler.obtainMessage(2, e.getErrorMsg()).sendToTarget();
        }
        catch (Throwable e) {
            Log.w("BaseApplication|login", "login server failed", e);
            application.handler.sendEmptyMessage(2);
        }
    }
}
