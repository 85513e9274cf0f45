/*
 * Toggles the highlighted row in the setting-history adapter and keeps the chosen index in
 * fragment.selectedIndex.
 */
package com.king.odp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SettingHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SettingHistoryFragment fragment;
    
    SettingHistoryItemClickListener(SettingHistoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedIndex = position - 1;
        // Tapping the row that is already selected clears the choice: with index 2 selected,
        // tapping row 3 (index 2) sets selectedIndex to -1.
        if (fragment.selectedIndex == fragment.adapter.getPosition()) {
            fragment.selectedIndex = -1;
        }
        fragment.adapter.setPosition(fragment.selectedIndex);
        fragment.adapter.notifyDataSetChanged();
    }
}
