/*
 * Wheel listener for the end hour. It stores the chosen value and index in endHour and endHourPos,
 * then calls changeTimeSection with those fields already updated.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.view.WheelView;

//第三段时间选择监听
final class SectionThreeSelectListener extends WheelView.OnSelectedListener{
    SectionThreeSelectListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onSelected(int index, String value) {
        super.onSelected(index, value);
        fragment.endHour = value;
        fragment.endHourPos = index;
        fragment.changeTimeSection();
    }
    
    final AdvanceSettingFragment fragment;
}
