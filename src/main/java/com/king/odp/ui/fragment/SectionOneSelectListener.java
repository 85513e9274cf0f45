/*
 * Wheel listener for the start hour. It stores the chosen value and index in startHour and
 * startHourPos, then calls changeTimeSection with those fields already updated.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.view.WheelView;

//第一段时间选择监听类
final class SectionOneSelectListener extends WheelView.OnSelectedListener{
    SectionOneSelectListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onSelected(int index, String value) {
        super.onSelected(index, value);
        fragment.startHour = value;
        fragment.startHourPos = index;
        fragment.changeTimeSection();
    }
    
    final AdvanceSettingFragment fragment;
}
