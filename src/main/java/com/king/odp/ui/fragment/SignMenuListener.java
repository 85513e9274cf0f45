/*
 * Builds the context menu for a sign row with two entries in group 0: item 5 is set as my
 * signature and item 6 is set as special, in that order.
 */
package com.king.odp.ui.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.king.odp.R;

final class SignMenuListener implements View.OnCreateContextMenuListener {
    final LibraryFragment fragment;
    
    SignMenuListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 5, 1, R.string.set_as_my_signature);
        menu.add(0, 6, 2, R.string.set_as_special);
    }
}
