/*
 * Click handler that dismisses the fragment's current dialog first and then starts
 * SubscribeActivity, so the dialog is gone before the new screen opens.
 */
package com.king.odp.ui.fragment;

import android.view.View;

import com.king.odp.ui.SubscribeActivity;

//取消对话框 并且打开新用户注册界面
final class DismissToSubscribeListener implements View.OnClickListener{
    DismissToSubscribeListener(BaseFragment p){
        fragment = p;
    }
    @Override
    public final void onClick(View view) {
        fragment.dismissDialog();
        fragment.openActivity(SubscribeActivity.class);
    }
    final BaseFragment fragment;
}
