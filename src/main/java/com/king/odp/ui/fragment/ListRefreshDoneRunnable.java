/*
 * Works like the sign-list refresh runnable but for the package list: it marks refresh complete on
 * pkgRefreshList and then dismisses the progress dialog.
 */
package com.king.odp.ui.fragment;

final class ListRefreshDoneRunnable implements Runnable {
    final LibraryFragment fragment;
    
    ListRefreshDoneRunnable(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run () {
        fragment.pkgRefreshList.onRefreshComplete();
        fragment.dismissProgressDialog();
    }
}
