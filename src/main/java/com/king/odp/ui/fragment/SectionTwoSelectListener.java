/*
 * Wheel listener for the start minute. It stores the chosen value and index in startMinute and
 * startMinutePos, then calls changeTimeSection with those fields already updated.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.view.WheelView;

//第二段时间选择监听类
final class SectionTwoSelectListener extends WheelView.OnSelectedListener{
    SectionTwoSelectListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onSelected(int index, String value) {
        super.onSelected(index, value);
        fragment.startMinute = value;
        fragment.startMinutePos = index;
        fragment.changeTimeSection();
    }
    
    final AdvanceSettingFragment fragment;
}
