/*
 * Pull-to-refresh callbacks for LibraryFragment's ListView: pulling down reloads the sign list,
 * pulling up loads more through a static helper that takes the fragment as its argument.
 */
package com.king.odp.ui.fragment;

import android.widget.ListView;

import com.king.odp.ui.pull.PullToRefreshBase;

final class LibraryPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final LibraryFragment fragment;

    LibraryPullListener(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadSignList();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LibraryFragment.loadMoreSigns(fragment);
    }
}
