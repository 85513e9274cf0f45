/*
 * Sets userTouching on ACTION_DOWN (0) or ACTION_MOVE (2) and forwards code 2 to the optional
 * clickListener3. On ACTION_UP or ACTION_CANCEL it forwards code 3 instead.
 */
package com.king.odp.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

//banner触摸监听类
final class BannerTouchListener implements View.OnTouchListener{
    BannerTouchListener(BannerFragment p){
        fragment = p;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        fragment.viewPager.requestFocus();
        switch(event.getAction()){
        case 0:
        case 2:
            if(fragment.clickListener3 != null){
                fragment.clickListener3.onClick(null, 2);
            }
            fragment.userTouching = true;
            break;
        // On ACTION_UP (1) or ACTION_CANCEL (3), message 3 reaches the handler 1500 ms later.
        case 1:
        case 3:
            if(fragment.clickListener3 != null){
                fragment.clickListener3.onClick(null, 3);
            }
            fragment.handler.sendEmptyMessageDelayed(3, 1500L);
            break;
        }
        // Returning false leaves the event unconsumed, so the pager still handles swipes itself.
        return false;
    }
    final BannerFragment fragment;
}
