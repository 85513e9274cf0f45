/*
 * Click listener that dismisses the activity's dialog with dismissDialog() and then calls
 * openLogin, in that order.
 */
package com.king.odp.ui;

import android.view.View;

final class DismissDialogAndCancelListener implements View.OnClickListener {
    final BaseActivity activity;

    DismissDialogAndCancelListener(BaseActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissDialog();
        activity.openLogin();
    }
}
