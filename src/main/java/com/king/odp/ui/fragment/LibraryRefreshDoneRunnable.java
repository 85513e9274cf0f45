/*
 * Marks the refresh as complete on the fragment's sign refresh list and then dismisses its
 * progress dialog. It touches only the sign list.
 */
package com.king.odp.ui.fragment;

final class LibraryRefreshDoneRunnable implements Runnable {
    final LibraryFragment fragment;
    
    LibraryRefreshDoneRunnable(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run () {
        fragment.signRefreshList.onRefreshComplete();
        fragment.dismissProgressDialog();
    }
}
