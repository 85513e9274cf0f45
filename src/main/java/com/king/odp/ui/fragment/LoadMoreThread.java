/*
 * Background thread that fetches the next page of recommended signs for CenterFragment and reports
 * back through the fragment's handler. It derives the page number and start index from the count
 * already shown, calls BaseApplication.doWork with code 11004, merges the results with toSetList
 * and sets reachedEnd when no more can follow. Success posts 100001; any failure posts 100002 with
 * a ClientException.
 */
package com.king.odp.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.entity.CommendSign;
import com.king.odp.ui.entity.SyncResult;

import java.util.List;

/**
 * <p>从服务器加载更多签名包
 */
final class LoadMoreThread extends Thread{
    final CenterFragment fragment;
    private final int count;

    LoadMoreThread( CenterFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public final void run() {
        try {
            // Pages hold 20 entries; e.g. count 45 gives page 45/20+1 = 3. The page is stored on
            // the fragment, so it is shared state written from this thread.
            fragment.pendingCount = count / 20 + 1;

            // Start of the partly filled page: 45 - 45%20 = 40, so the request restarts at entry
            // 40 and toSetList places the batch from that index.
            int lastRecdStartIndex = count - count % 20;
            Bundle params = new Bundle();
            params.putInt("curPageNum", fragment.pendingCount);
            params.putInt("curMaxIndex", lastRecdStartIndex);
            BaseApplication app = fragment.getBaseApplication();
            SyncResult result = app.doWork(11004, params, false);
            if (result.isSuccess) {
                @SuppressWarnings("unchecked")
                List<CommendSign> newRecdList = (List<CommendSign>) result.resultBundle.getSerializable("resultList");
                Log.d("CenterFragment|toGetMore", "get more signPkg from server: newRecdListSize=" + (newRecdList != null ? newRecdList.size() : 0) + ", curPageNum="
                        + fragment.pendingCount + ", lastRecdStartIndex=" + lastRecdStartIndex);
                if (newRecdList != null && newRecdList.size() > 0) {
                    fragment.toSetList(fragment.signList, newRecdList, true, lastRecdStartIndex);
                    // The end is reached on a short page or once start plus size covers
                    // totalCount; e.g. start 40 with 20 items and totalCount 60 gives 60 >= 60.
                    if (newRecdList.size() < 20
                            || (newRecdList.size() + lastRecdStartIndex) >= fragment.totalCount) {
                        fragment.reachedEnd = true;
                    }
                } else {
                    fragment.reachedEnd = true;
                }
                CenterFragment.sendResultMessage(100001, fragment.handler, (String) null);
                return;
            }
            Log.w("CenterFragment|toGetMore", "get more signPkg from server failed: curPageNum=" + fragment.pendingCount + ", lastRecdStartIndex="
                    + lastRecdStartIndex);
            // A failed SyncResult carries its ClientException under the "exception" key of
            // resultBundle.
            CenterFragment.sendExceptionMessage(100002, fragment.handler, (ClientException) result.resultBundle.getSerializable("exception"));
        } catch (Throwable e) {
            Log.w("CenterFragment|toGetMore", "get more signPkg from server failed", e);
            CenterFragment.sendExceptionMessage(100002, fragment.handler, new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));
        }
    }
}
