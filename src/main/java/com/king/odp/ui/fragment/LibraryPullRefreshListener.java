/*
 * Connects the library's pull-to-refresh list to the fragment. Pulling down reloads the package
 * list through loadPkgList, and pulling up loads further packages through the static loadMorePkgs
 * helper.
 */
package com.king.odp.ui.fragment;

import android.widget.ListView;

import com.king.odp.ui.pull.PullToRefreshBase;

final class LibraryPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final LibraryFragment fragment;
    
    LibraryPullRefreshListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadPkgList();
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LibraryFragment.loadMorePkgs(fragment);
    }
}
