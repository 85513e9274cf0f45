package com.king.odp.ui.fragment;

import android.widget.CompoundButton;

//清楚选中监听类
final class ClearSelectionListener implements CompoundButton.OnCheckedChangeListener{
    ClearSelectionListener(AdvanceSettingFragment p){
        outer$ = p;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Only ticking resets; unticking leaves the wheels and stored values as they are.
        if(flag){
            outer$.startHourWheel.setSeletion(0);
            outer$.startMinuteWheel.setSeletion(0);
            outer$.endHourWheel.setSeletion(0);
            outer$.endMinuteWheel.setSeletion(0);
            // Null marks that no time is chosen, although each wheel shows its first entry.
            outer$.startHour = null;
            outer$.startMinute = null;
            outer$.endHour = null;
            outer$.endMinute = null;
        }
    }
    
    final AdvanceSettingFragment outer$;
}
