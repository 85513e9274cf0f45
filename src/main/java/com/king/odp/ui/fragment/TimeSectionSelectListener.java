/*
 * Handles a wheel selection by letting the base listener run first, then storing the item and its
 * index as the end minute and position, and finally calling changeTimeSection.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.view.WheelView;

final class TimeSectionSelectListener extends WheelView.OnSelectedListener {
    final AdvanceSettingFragment fragment;
    
    TimeSectionSelectListener(AdvanceSettingFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onSelected(int selectedIndex, String item) {
        super.onSelected(selectedIndex, item);
        fragment.endMinute = item;
        fragment.endMinutePos = selectedIndex;
        fragment.changeTimeSection();
    }
}
