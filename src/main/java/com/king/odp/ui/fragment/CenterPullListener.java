/*
 * Bridges the pull-to-refresh list and CenterFragment: a pull down asks the fragment to re-sync
 * its sign list, and a pull up asks it for the next batch.
 */
package com.king.odp.ui.fragment;

import com.king.odp.ui.pull.PullToRefreshBase;

/**
 * <p>下拉刷新与上拉加载更多的监听
 */
final class CenterPullListener implements PullToRefreshBase.OnRefreshListener2 {

    final CenterFragment fragment;

    CenterPullListener(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.syncSignList();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.toGetMore();
    }
}
