/*
 * Loads one more page of sign packages for the fragment's current category and merges it into
 * fragment.pkgs. The start index becomes a page number, stored in fragment.offset, and a
 * page-aligned base index, and both go with signCatg.id into doWork request 11003. Outcomes reach
 * the fragment as handler messages: 100001 after a successful request, and 100002 carrying a
 * ClientException otherwise. A short, empty or final page marks the package list finished.
 */
package com.king.odp.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SyncResult;

import java.util.List;

final class GetMoreCategorySignThread extends Thread {
    final LibraryFragment fragment;
    
    private final int startIndex;
    
    GetMoreCategorySignThread(LibraryFragment fragment, int startIndex) {
        this.fragment = fragment;
        this.startIndex = startIndex;
    }
    
    @Override
    public final void run () {
        try {
            // pages hold 20 records each
            fragment.offset = startIndex / 20 + 1;
            // Rounds startIndex down to a page boundary: startIndex 45 gives page 3 (45/20+1) and
            // curMaxIndex 40, which is passed on to toSetList.
            int curMaxIndex = startIndex - startIndex % 20;
            
            Bundle args = new Bundle();
            args.putInt("catgId", fragment.signCatg.id);
            args.putInt("curPageNum", fragment.offset);
            args.putInt("curMaxIndex", curMaxIndex);
            
            SyncResult result = fragment.getBaseApplication().doWork(11003, args, false);
            
            if (result.isSuccess) {
                List newRecdList = (List) result.resultBundle.getSerializable("resultList");
                
                Log.d("libraryFragment|toGetMore",
                        "get more signPkg from server: newRecdListSize="
                                + (newRecdList == null ? 0 : newRecdList.size())
                                + ", curPageNum=" + fragment.offset + ", lastRecdStartIndex=" + curMaxIndex);
                
                if (newRecdList != null && newRecdList.size() > 0) {
                    fragment.toSetList(fragment.pkgs, newRecdList, true, curMaxIndex);
                    // Paging ends when the page has fewer than 20 records or the records reach
                    // totalCount: base 40 with 15 records ends it, and so does 40 plus 20 when
                    // totalCount is 60.
                    if (newRecdList.size() < 20 || newRecdList.size() + curMaxIndex >= fragment.totalCount) {
                        LibraryFragment.setPkgListFinished(fragment);
                    }
                } else {
                    // A null or empty page also ends paging.
                    LibraryFragment.setPkgListFinished(fragment);
                }
                LibraryFragment.sendResultMessage(100001, fragment.handler, null);
            } else {
                Log.w("libraryFragment|toGetMore", "get more signPkg from server failed: curPageNum="
                        + fragment.offset + ", lastRecdStartIndex=" + curMaxIndex);
                LibraryFragment.sendExceptionMessage(100002, fragment.handler, (ClientException) result.resultBundle.getSerializable("exception"));
            }
        } catch (Throwable e) {
            Log.w("libraryFragment|toGetMore", "get more signPkg from server failed", e);
            LibraryFragment.sendExceptionMessage(100002, fragment.handler,
                    new ClientException("-9999", fragment.getString(R.string.excp_inner_erro)));
        }
    }
}
