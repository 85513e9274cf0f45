/*
 * Applies a sign by name and content through CommonSignPrcs.updateSign and sends the returned
 * string to the handler as 65592. A ClientException is logged and sent as 100004.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.dao.CommonSignPrcs;
import com.king.odp.exception.ClientException;

final class SignUseRunnable implements Runnable {
    final SettingHistoryFragment fragment;
    
    private final String signName;
    private final String signContent;
    
    SignUseRunnable(SettingHistoryFragment fragment, String signName, String signContent) {
        this.fragment = fragment;
        this.signName = signName;
        this.signContent = signContent;
    }
    
    @Override
    public final void run () {
        try {
            // Only ClientException is caught, so any other exception thrown during the update
            // escapes run.
            String result = CommonSignPrcs.getInstants().updateSign(fragment.context, signName, signContent);
            SettingHistoryFragment.sendResultMessage(65592, fragment.handler, result);
        } catch (ClientException ex) {
            Log.w("SettingHistoryFragment|toUseSign", "use sign failed", ex);
            SettingHistoryFragment.sendExceptionMessage(100004, fragment.handler, ex);
        }
    }
}
