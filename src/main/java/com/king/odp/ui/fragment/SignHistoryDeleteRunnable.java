/*
 * Deletes one sign history entry by id through SignHistPrcs and reports the outcome to the
 * fragment's handler. A result code of "0" means success: the history is fetched again the same
 * way as the initial load, stored in histList, and sent with 100007. Any other result, including
 * null, is sent as 100008 with the raw result object.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.dao.SignHistPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.BaseResult;

final class SignHistoryDeleteRunnable implements Runnable {
    final SettingHistoryFragment fragment;
    
    private final String signHistId;
    
    SignHistoryDeleteRunnable(SettingHistoryFragment fragment, String signHistId) {
        this.fragment = fragment;
        this.signHistId = signHistId;
    }
    
    @Override
    public final void run () {
        try {
            BaseResult result = SignHistPrcs.getInstants().delSignHist(fragment.context, signHistId);
            if (result != null && "0".equals(result.resultCode)) {
                fragment.histList = SignHistPrcs.getInstants().searchSignHist(fragment.context, 20);
                fragment.handler.obtainMessage(100007, fragment.histList).sendToTarget();
            } else {
                fragment.handler.obtainMessage(100008, result).sendToTarget();
            }
        } catch (ClientException e) {
            // Client errors send 100002 with their own message. Any other Throwable sends 100002
            // with the generic internal-error text.
            Log.w("SettingHistoryFragment|toDeleteHistory", "to delete signHists from server failed", e);
            fragment.handler.obtainMessage(100002, e.getErrorMsg()).sendToTarget();
        } catch (Throwable e) {
            Log.w("SettingHistoryFragment|toDeleteHistory", "to delete signHists from server failed", e);
            fragment.handler.obtainMessage(100002, fragment.getStringRes(R.string.excp_inner_erro)).sendToTarget();
        }
    }
}
