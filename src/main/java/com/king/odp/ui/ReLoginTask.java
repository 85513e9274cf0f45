/*
 * Logs the current user in again: it reads the saved LoginInfo from the BaseApplication and hands
 * it to the activity's login2 together with the activity handler. If reading fails, or the
 * loginType is -99, it posts message 100014 with a ClientException to that handler instead.
 */
package com.king.odp.ui;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.LoginInfo;

final class ReLoginTask implements Runnable {
    final BaseActivity activity;

    ReLoginTask(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        LoginInfo curUser;
        try {
            BaseApplication baseApp = activity.getBaseApplication();
            curUser = baseApp.getCurLoginInfo();
            if (curUser.loginType != -99) {
                curUser.loginType = 2;
            }
        }
        catch (Throwable e) {
            Log.w("BaseFragment|reLogin", "get current login user info failed", e);
            activity.handler.obtainMessage(100014, new ClientException("-9999", activity.getString(R.string.excp_inner_erro)))
                    .sendToTarget();
            return;
        }
        // A null curUser already throws inside the try above, so in practice this check filters
        // out the -99 type.
        if ((curUser != null) && (curUser.loginType != -99)) {
            activity.login2(curUser, activity.handler);
            return;
        }
        Log.w("BaseFragment|reLogin", "get invailid login user info from config file");
        activity.handler.obtainMessage(100014, new ClientException("-9999", activity.getString(R.string.excp_inner_erro)))
                .sendToTarget();
    }
}
