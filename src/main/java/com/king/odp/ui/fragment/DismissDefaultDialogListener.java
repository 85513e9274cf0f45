/*
 * Click handler that dismisses the dialog held in the fragment's dialog field by passing it
 * explicitly to dismissDialog.
 */
package com.king.odp.ui.fragment;

import android.view.View;

//关闭 默认对话框监听
final class DismissDefaultDialogListener implements View.OnClickListener{
    DismissDefaultDialogListener(BaseFragment p){
        fragment = p;
    }
    @Override
    public final void onClick(View view) {
        fragment.dismissDialog(fragment.dialog);
        
    }
    
    final BaseFragment fragment;
}
