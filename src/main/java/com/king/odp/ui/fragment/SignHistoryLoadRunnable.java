/*
 * Fetches the sign history through SignHistPrcs, keeps it in fragment.histList, and sends it to
 * the handler as message 100001. Failures send 100002 with a text: the ClientException's own
 * message, or the generic internal-error string for any other Throwable.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.dao.SignHistPrcs;
import com.king.odp.exception.ClientException;

final class SignHistoryLoadRunnable implements Runnable {
    final SettingHistoryFragment fragment;
    
    SignHistoryLoadRunnable(SettingHistoryFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run () {
        try {
            // histList is assigned before the message is sent, so the field and the message object
            // are the same list.
            fragment.histList = SignHistPrcs.getInstants().searchSignHist(fragment.context, 20);
            fragment.handler.obtainMessage(100001, fragment.histList).sendToTarget();
        } catch (ClientException e) {
            Log.w("SettingHistoryFragment|toGetSignHistory", "to get signHists from server failed", e);
            fragment.handler.obtainMessage(100002, e.getErrorMsg()).sendToTarget();
        } catch (Throwable e) {
            Log.w("SettingHistoryFragment|toGetSignHistory", "to get signHists from server failed", e);
            fragment.handler.obtainMessage(100002, fragment.getStringRes(R.string.excp_inner_erro)).sendToTarget();
        }
    }
}
