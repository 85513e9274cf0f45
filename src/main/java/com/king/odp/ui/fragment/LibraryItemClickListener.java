/*
 * Forwards a tap on a library list row to the fragment's clickSetting.
 */
package com.king.odp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    final LibraryFragment fragment;
    
    LibraryItemClickListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions sit one above the data index, so position 1 maps to item 0.
        fragment.clickSetting(position - 1);
    }
}
