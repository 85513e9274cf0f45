/*
 * Toggles the highlighted row of the package adapter. Tapping a row selects it, and tapping the
 * selected row again clears the selection to -1.
 */
package com.king.odp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.king.odp.util.Logger;

final class LibrarySelectionListener implements AdapterView.OnItemClickListener {
    final LibraryFragment fragment;
    
    LibrarySelectionListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception during the toggle is swallowed without logging, leaving whatever adapter
        // state was set before it.
        try {
            // position minus one is the data index, and it is kept on the fragment rather than
            // locally.
            fragment.pendingPosition = position - 1;
            Logger.d("curPosition:" + fragment.pendingPosition);
            Logger.d("position:" + fragment.pkgAdapter.getPosition());
            // Example: if index 3 is already selected and row 4 is tapped, pendingPosition becomes
            // -1 and the highlight is removed.
            if (fragment.pendingPosition == fragment.pkgAdapter.getPosition()) {
                fragment.pendingPosition = -1;
            }
            fragment.pkgAdapter.setPosition(fragment.pendingPosition);
            fragment.pkgAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }
}
