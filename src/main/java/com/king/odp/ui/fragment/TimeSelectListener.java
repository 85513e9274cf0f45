/*
 * Wheel listener that ignores the selected index and calls the fragment's clickTime on each
 * selection.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.view.WheelView;

//时间滚轮 选择监听类
final class TimeSelectListener implements WheelView.OnSelectListener{
    TimeSelectListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onSelect(int index) {
        fragment.clickTime();
    }
    
    final AdvanceSettingFragment fragment;
}
