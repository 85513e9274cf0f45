/*
 * Click handler that closes the fragment's dialog field through dismissDialog, the same way
 * DismissDefaultDialogListener does.
 */
package com.king.odp.ui.fragment;

import android.view.View;

//取消 对话框监听类
final class DismissDialogListener implements View.OnClickListener{
    DismissDialogListener(BaseFragment p){
        fragment = p;
    }
    @Override
    public final void onClick(View view) {
        fragment.dismissDialog(fragment.dialog);
    }
    final BaseFragment fragment;
}
