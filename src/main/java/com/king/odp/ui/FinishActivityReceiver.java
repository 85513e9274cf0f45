/*
 * Broadcast receiver that finishes its activity on any broadcast delivered to it, ignoring both
 * the context and the intent contents.
 */
package com.king.odp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishActivityReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    FinishActivityReceiver(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
