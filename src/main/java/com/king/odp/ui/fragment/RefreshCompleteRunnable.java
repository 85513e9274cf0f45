/*
 * Ends a refresh cycle on CenterFragment by resetting the pull-to-refresh history list and closing
 * the progress dialog.
 */
package com.king.odp.ui.fragment;

/**
 * <p>刷新完毕时统一调用
 */
final class RefreshCompleteRunnable implements Runnable {

    final CenterFragment fragment;

    RefreshCompleteRunnable(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.signHistoryList.onRefreshComplete();
        fragment.dismissProgressDialog();
    }
}
