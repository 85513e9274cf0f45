/*
 * A Handler that forwards every message it receives to its fragment's handleMessage, so the
 * message codes are handled in the fragment.
 */
package com.king.odp.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class FragmentHandler extends Handler{ 
    FragmentHandler(BaseFragment p){
        fragment = p;
    }
    @Override
    public final void handleMessage(Message msg) {
        fragment.handleMessage(msg);
    }
    final BaseFragment fragment;
}
