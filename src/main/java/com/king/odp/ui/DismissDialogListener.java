/*
 * Click listener that passes the activity's current dialog field to dismissDialog, whichever view
 * was clicked.
 */
package com.king.odp.ui;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final BaseActivity activity;

    DismissDialogListener(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissDialog(activity.dialog);
    }
}
