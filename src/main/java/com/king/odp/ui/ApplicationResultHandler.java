/*
 * Turns login result messages into calls on the application's onLoginClickListener. A what of 1
 * calls onSuccess, 2 calls onFailure, and other codes are ignored; nothing happens when no
 * listener is set.
 */
package com.king.odp.ui;

import android.os.Handler;
import android.os.Message;

import com.king.odp.R;
import com.king.odp.util.StringUtils;

final class ApplicationResultHandler extends Handler {
    final BaseApplication application;

    ApplicationResultHandler(BaseApplication a) {
        application = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (application.onLoginClickListener != null) {
                application.onLoginClickListener.onSuccess();
            }
            break;
        case 2:
            if (application.onLoginClickListener != null) {
                String defaultMsg = application.getResourcesString(R.string.excp_inner_erro);
                // A blank or missing obj, such as the one LoginThread leaves for a non-client
                // failure, is replaced by the internal-error string.
                String errorMsg = StringUtils.isNotBlank(msg.obj) ? String.valueOf(msg.obj) : defaultMsg;
                application.onLoginClickListener.onFailure(errorMsg);
            }
            break;
        default:
            break;
        }
    }
}
