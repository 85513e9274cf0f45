/*
 * Re-syncs CenterFragment's recommended sign list from the server on a background thread, sending
 * lastSyncTime through BaseApplication.doWork with code 11004. On success it passes the list to
 * toSetList, saves the returned curSyncTime on signCatg and posts 100011; on failure it posts
 * 100012 with a ClientException.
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
 * <p>从服务器同步签名包列表
 */
final class SyncSignPkgRunnable implements Runnable {
    final CenterFragment fragment;
    private final long lastSyncTime;
    private final int syncType;

    SyncSignPkgRunnable(CenterFragment fragment, long lastSyncTime) {
        this.fragment = fragment;
        this.lastSyncTime = lastSyncTime;
        // Fixed to 11004, the same code LoadMoreThread uses for paging, here sent with
        // lastSyncTime instead of page fields.
        this.syncType = 11004;
    }

    @Override
    public final void run() {
        try {
            Bundle params = new Bundle();
            params.putLong("lastSyncTime", lastSyncTime);
            BaseApplication app = fragment.getBaseApplication();
            // Passes true as the third argument where LoadMoreThread passes false.
            SyncResult result = app.doWork(syncType, params, true);
            Log.d("tag","-------------------"+result.isSuccess);

            // When isSynced is false the list is left untouched but 100011 is still posted, the
            // same message as a successful sync.
            if (result.isSynced) {

                if (result.isSuccess) {
                    @SuppressWarnings("unchecked")
                    List<CommendSign> recdList = (List<CommendSign>) result.resultBundle.getSerializable("resultList");
                    // Called with false and -1, where LoadMoreThread passes true and a start index
                    // for its appended pages.
                    fragment.toSetList(fragment.signList, recdList, false, -1);
                    // The new sync time is stored only on success.
                    fragment.signCatg.lastSignSyncTime = result.resultBundle.getString("curSyncTime");
                    CenterFragment.sendResultMessage(100011, fragment.handler, (String) null);
                    return;
                }
                Log.w("libraryFragment|handler", "sync signPkg from server failed: syncType=" + syncType,
                        (ClientException) result.resultBundle.getSerializable("exception"));
                CenterFragment.sendExceptionMessage(100012, fragment.handler, (ClientException) result.resultBundle.getSerializable("exception"));
                return;
            }
            CenterFragment.sendResultMessage(100011, fragment.handler, (String) null);
        } catch (Throwable e) {
            Log.w("libraryFragment|toSync", "sync signPkg from server failed: lastSyncTime=" + lastSyncTime, e);
            CenterFragment.sendExceptionMessage(100012, fragment.handler, new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));

        }
    }
}
