/*
 * Keeps the all-days box and the seven weekday boxes in step. A click on cbAll copies its new
 * state to every weekday box. A click on any other view checks cbAll only when all seven weekdays
 * are checked, so unticking one weekday also unticks cbAll.
 */
package com.king.odp.ui.fragment;

import android.view.View;

//选中全部星期监听类
final class SelectAllClickListener implements View.OnClickListener{
    SelectAllClickListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onClick(View view) {
        if(view == fragment.cbAll){
            boolean flag = fragment.cbAll.isChecked();
            fragment.cbMonday.setChecked(flag);
            fragment.cbTuesday.setChecked(flag);
            fragment.cbWednesday.setChecked(flag);
            fragment.cbThursday.setChecked(flag);
            fragment.cbFriday.setChecked(flag);
            fragment.cbSaturday.setChecked(flag);
            fragment.cbSunday.setChecked(flag);
        }else{
            // For example, with Monday to Saturday checked and Sunday unchecked, cbAll ends
            // unchecked.
            if(fragment.cbMonday.isChecked() && fragment.cbTuesday.isChecked() && fragment.cbWednesday.isChecked() && fragment.cbThursday.isChecked() && fragment.cbFriday.isChecked() && fragment.cbSaturday.isChecked() && fragment.cbSunday.isChecked()){
                fragment.cbAll.setChecked(true);
            }else{
                fragment.cbAll.setChecked(false);
            }
        }
    }
    
    final AdvanceSettingFragment fragment;
}
