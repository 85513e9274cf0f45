/*
 * Click handler that closes the fragment's current dialog and then opens the login page through
 * the fragment.
 */
package com.king.odp.ui.fragment;

import android.view.View;

//尝试重新连接服务端监听类
final class DismissAndRetryListener implements View.OnClickListener{
    DismissAndRetryListener(BaseFragment p){
        fragment = p;
    }
    @Override
    public final void onClick(View view) {
        fragment.dismissDialog();
        fragment.openLoginPage();
    }
    final BaseFragment fragment;
}
