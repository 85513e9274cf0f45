/*
 * Loads system parameters through LoginInfoPrcs into the CSApplication, then calls initSyncS and
 * registers mobile headers. Any other exception along the way is only logged.
 */
package com.king.odp.ui;

import android.util.Log;

import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringUtils;

final class SysParamLoadTask implements Runnable {
    final CSApplication application;

    SysParamLoadTask(CSApplication pApplication) {
        this.application = pApplication;
    }

    @Override
    public final void run() {
        try {
            try {
                application.sysParam = LoginInfoPrcs.getInstants().getSystemParam(application.getApplicationContext());
            }
            catch (ClientException e) {
                // A ClientException leaves an empty SysParam, so the steps below still run on a
                // non-null object.
                application.sysParam = new SysParam();
            }
            application.initSyncS();
            if (StringUtils.isNotBlank(application.sysParam.mobileHeaderStr)) {
                // The header string is split on commas; for example "a,b" gives two headers.
                PhoneInfoUtils.setMobileHeaders(application.sysParam.mobileHeaderStr.split("[,]"));
            }
        }
        catch (Exception e) {
            Log.w("CSApplication|toGetSysParam", "get systemParam from server failed", e);
        }
    }

}
