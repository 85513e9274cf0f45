/*
 * Click listener that dismisses whatever the activity's dialog field holds when the click arrives,
 * regardless of view.
 */
package com.king.odp.ui;

import android.view.View;

final class DismissDialogOnClickListener implements View.OnClickListener {
    final BaseActivity activity;

    DismissDialogOnClickListener(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissDialog(activity.dialog);
    }
}
