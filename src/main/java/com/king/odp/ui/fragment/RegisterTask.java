/*
 * Sends a REGISTER request for the app's phone number and stores the reply in
 * fragment.userSession. When the reply carries a token, that token is written to the
 * cur_login_token preference, the session is saved and 100055 is posted. Every other outcome posts
 * 100056 with an error text.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.R;
import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.exception.ErrorCodes;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.util.PreferenceUtils;

//连接服务端进行用户注册任务类
final class RegisterTask implements Runnable{
    /**
     * Holds the fragment whose context, handler and userSession this task reads and writes.
     */
    final SubScribeFragment fragment;
    RegisterTask(SubScribeFragment p){
        fragment = p;
    }
    @Override
    public final void run() {
        try {
            fragment.userSession = LoginInfoPrcs.getInstants().csRegistOrCancel(fragment.context, "REGISTER", null, fragment.getBaseApplication().getPhoneNum(), false);
            // A null reply, or one without a token, counts as a failure and gets the generic
            // operation-failed text.
            if(fragment.userSession != null && fragment.userSession.token != null){
                // This inner try reports a failed preference write or saveLoginSession as 100056.
                // If saveLoginSession throws, the token may already be stored.
                try{
                    PreferenceUtils.setValue(fragment.getBaseApplication(), "common_preferences", "cur_login_token", fragment.userSession.token);
                    fragment.saveLoginSession(fragment.userSession, new LoginInfo());
                    fragment.handler.sendEmptyMessage(100055);
                }catch(Throwable t){
                    fragment.handler.obtainMessage(100056,fragment.getStringRes(R.string.excp_opr_failed)).sendToTarget();
                }
            } else {
                fragment.handler.obtainMessage(100056,fragment.getStringRes(R.string.excp_opr_failed)).sendToTarget();
            }
        }catch(ClientException ce){
            // A ClientException whose code equals ErrorCodes.appId shows the random_is_error text.
            // Any other code passes the exception's own message through.
            if(ErrorCodes.appId.equals(ce.getErrorCode())){
                fragment.handler.obtainMessage(100056, fragment.getStringRes(R.string.random_is_error)).sendToTarget();
            }else{
                fragment.handler.obtainMessage(100056, ce.getErrorMsg()).sendToTarget();
            }
            Log.e("LoginFragment|unsubscribe", "unsubsucribe failed~", ce);
        }
    }
}
