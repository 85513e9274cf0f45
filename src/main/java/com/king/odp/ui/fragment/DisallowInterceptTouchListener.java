/*
 * Stops AdvanceSettingFragment's ScrollView from intercepting a touch gesture on a child view
 * until the finger lifts, so the child keeps the whole gesture.
 */
package com.king.odp.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * <p>用来设置ScrollView滚动和子布局点击事件
 */
final class DisallowInterceptTouchListener implements View.OnTouchListener {

    final AdvanceSettingFragment settingFragment;

    DisallowInterceptTouchListener(AdvanceSettingFragment fragment) {
        this.settingFragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP hands interception back; down, move and also ACTION_CANCEL keep it
        // blocked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            settingFragment.scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            settingFragment.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event to the touched view's own handling.
        return false;
    }
}
