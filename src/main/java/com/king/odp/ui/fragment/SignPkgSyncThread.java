/*
 * Synchronises either the package list or the sign list of the library fragment with the server,
 * chosen by resetList, which is copied into fragment.refreshBox. The request passed to doWork is
 * the syncType given at construction, with lastSyncTime as its only argument. On a synced,
 * successful result the returned list goes to toSetList for the chosen list, the matching sync
 * time on signCatg is updated, and the handler gets 100011. Failures send 100012.
 */
package com.king.odp.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SyncResult;

import java.util.List;

final class SignPkgSyncThread extends Thread {
    final LibraryFragment fragment;
    
    private final boolean    resetList;
    
    private final long       lastSyncTime;
    
    private final int        syncType;
    
    SignPkgSyncThread(LibraryFragment fragment, boolean resetList, long lastSyncTime, int syncType) {
        this.fragment = fragment;
        this.resetList = resetList;
        this.lastSyncTime = lastSyncTime;
        this.syncType = syncType;
    }
    
    @Override
    public final void run () {
        try {
            // refreshBox is read back below to pick the target. true selects the package list and
            // lastSignPkgSyncTime, and false selects the sign list and lastSignSyncTime.
            fragment.refreshBox = resetList;
            
            Bundle args = new Bundle();
            args.putLong("lastSyncTime", lastSyncTime);
            
            // The third argument is true here, while both paging threads pass false.
            SyncResult result = fragment.getBaseApplication().doWork(this.syncType, args, true);
            
            if (result.isSynced) {
                if (result.isSuccess) {
                    if (fragment.refreshBox) {
                        fragment.toSetList(fragment.pkgs,
                                (List) result.resultBundle.getSerializable("resultList"),
                                false, -1);
                    } else {
                        fragment.toSetList(fragment.signs,
                                (List) result.resultBundle.getSerializable("resultList"),
                                false, -1);
                    }
                    if (fragment.refreshBox) {
                        fragment.signCatg.lastSignPkgSyncTime = result.resultBundle.getString("curSyncTime");
                    } else {
                        fragment.signCatg.lastSignSyncTime = result.resultBundle.getString("curSyncTime");
                    }
                    
                    // The logged size and sync time are always the package values, even when the
                    // sign list was the one synced.
                    Log.d("libraryFragment|toSync",
                            "sync signPkg from server: signPkgListSize="
                                    + (fragment.pkgs == null ? 0 : fragment.pkgs.size()) + ", lastSyncTime="
                                    + lastSyncTime + ", curSyncTime="
                                    + fragment.signCatg.lastSignPkgSyncTime);
                    
                    LibraryFragment.sendResultMessage(100011, fragment.handler, null);
                } else {
                    Log.w("libraryFragment|handler", "sync signPkg from server failed: syncType="
                            + this.syncType,
                            (ClientException) result.resultBundle.getSerializable("exception"));
                    LibraryFragment.sendExceptionMessage(100012, fragment.handler,
                            (ClientException) result.resultBundle.getSerializable("exception"));
                }
            } else {
                // A result that reports no sync still sends 100011, with lists and times left
                // untouched.
                LibraryFragment.sendResultMessage(100011, fragment.handler, null);
            }
        } catch (Throwable e) {
            // Any Throwable, such as a missing result bundle, becomes 100012 with code -9999 and
            // the internal-error text.
            Log.w("libraryFragment|toSync", "sync signPkg from server failed: lastSyncTime=" + lastSyncTime, e);
            LibraryFragment.sendExceptionMessage(100012, fragment.handler,
                    new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));
        }
    }
}
