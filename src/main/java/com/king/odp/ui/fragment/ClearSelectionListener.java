/*
 * When its checkbox becomes checked, resets all four time wheels to index 0 and nulls the stored
 * start and end hour and minute, so no time range is kept. Unchecking it changes nothing.
 */
package com.king.odp.ui.fragment;

import android.widget.CompoundButton;

//清楚选中监听类
final class ClearSelectionListener implements CompoundButton.OnCheckedChangeListener{
    ClearSelectionListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if(flag){
            fragment.startHourWheel.setSeletion(0);
            fragment.startMinuteWheel.setSeletion(0);
            fragment.endHourWheel.setSeletion(0);
            fragment.endMinuteWheel.setSeletion(0);
            fragment.startHour = null;
            fragment.startMinute = null;
            fragment.endHour = null;
            fragment.endMinute = null;
        }
    }
    
    final AdvanceSettingFragment fragment;
}
