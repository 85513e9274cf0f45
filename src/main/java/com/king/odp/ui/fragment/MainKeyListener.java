/*
 * Lets the back key close the guide pager: a back press while the pager is visible hides it and
 * consumes the event.
 */
package com.king.odp.ui.fragment;

import android.view.KeyEvent;
import android.view.View;

final class MainKeyListener implements View.OnKeyListener {
    final MainFragment fragment;
    
    MainKeyListener(MainFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        
        System.out.println("key:" + keyCode);
        // Only the down action is handled, so one press acts once. Other keys, up events or a
        // hidden pager return false and leave the event to normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && fragment.viewPager.getVisibility() == View.VISIBLE) {
            fragment.viewPager.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
