/*
 * Forwards a tap on a settings row to CenterFragment.clickSetting with the row position, ignoring
 * the view and id.
 */
package com.king.odp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    final CenterFragment fragment;

    SettingItemClickListener(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.clickSetting(position);
    }
}
