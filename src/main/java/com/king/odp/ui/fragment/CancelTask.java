/*
 * Sends a CANCEL request for the app's phone number, stores the reply in fragment.userSession and
 * posts 100057. If a ClientException is thrown, it posts 100058 with the error text and logs the
 * exception.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;

//用户退订 任务类
final class CancelTask implements Runnable{
    /**
     * Holds the fragment whose userSession is overwritten with the cancel response.
     */
    final SubScribeFragment fragment;
    CancelTask(SubScribeFragment p){
        fragment = p;
    }
    @Override
    public final void run() {
        try {
            fragment.userSession = LoginInfoPrcs.getInstants().csRegistOrCancel(fragment.context, "CANCEL", null, fragment.getBaseApplication().getPhoneNum(), false);
            // This message is reached only when the request returned without throwing.
            fragment.handler.sendEmptyMessage(100057);
        }catch(ClientException ce){
            fragment.handler.obtainMessage(100058, ce.getErrorMsg()).sendToTarget();
            Log.e("LoginFragment|unsubscribe", "unsubsucribe failed~", ce);
        }
    }
}
