/*
 * Forwards every message it receives to the owning BaseActivity's handleMessage, on this handler's
 * Looper thread.
 */
package com.king.odp.ui;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {

    final BaseActivity activity;

    ActivityMessageHandler(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
