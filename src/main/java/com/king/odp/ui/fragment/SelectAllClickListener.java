package com.king.odp.ui.fragment;

import android.view.View;

//选中全部星期监听类
final class SelectAllClickListener implements View.OnClickListener{
    /**
     * Keeps the "all" box and the seven weekday boxes in step.
     */
    SelectAllClickListener(AdvanceSettingFragment p){
        outer$ = p;
    }
    @Override
    public final void onClick(View view) {
        // Clicking "all" copies its new state to every weekday.
        if(view == outer$.cbAll){
            boolean flag = outer$.cbAll.isChecked();
            outer$.cbMonday.setChecked(flag);
            outer$.cbTuesday.setChecked(flag);
            outer$.cbWednesday.setChecked(flag);
            outer$.cbThursday.setChecked(flag);
            outer$.cbFriday.setChecked(flag);
            outer$.cbSaturday.setChecked(flag);
            outer$.cbSunday.setChecked(flag);
        }else{
            // A weekday click ticks "all" only when all seven days are ticked, and unticks it
            // otherwise.
            if(outer$.cbMonday.isChecked() && outer$.cbTuesday.isChecked() && outer$.cbWednesday.isChecked() && outer$.cbThursday.isChecked() && outer$.cbFriday.isChecked() && outer$.cbSaturday.isChecked() && outer$.cbSunday.isChecked()){
                outer$.cbAll.setChecked(true);
            }else{
                outer$.cbAll.setChecked(false);
            }
        }
    }
    
    final AdvanceSettingFragment outer$;
}
