/*
 * Handles the reply to a request that makes one tone the default. On success the shared
 * default-tone cache drops its earlier default codes, stores currentCode and tells the list
 * activity. handleMessage first clears currentCode from the cache's pending-add set, whatever the
 * outcome, and then passes the message to the base handler. Interface error codes are mapped to
 * toasts. The exception is 301001, which starts a background request; that request's inner
 * OpenHandler sets the stored rbt status to 6 when it gets status code 1.
 */
package com.norrifen.ranan.ui.myrbt.handler;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

/**
 * 处理设置默认彩铃接口的返回结果
 */
public class DefaultSetToneHandler extends CommonResponseHandler<MyRBTListActivity> {

    /**
     * Tone code this request tries to make the default; both the pending-add cleanup and the
     * success update use it.
     */
    private String currentCode;

    public DefaultSetToneHandler(MyRBTListActivity activity, String currentCode) {
        super(activity);
        this.currentCode = currentCode;
    }
    @Override
    protected boolean handleServerCommonErrorCode(int errorCode) {
        // For 301001 this returns false instead of the base result; handleInterfaceErrorCode has a
        // separate branch for that code.
        if (301001 == errorCode) {
            return false;
        } else {
            return super.handleServerCommonErrorCode(errorCode);
        }

    }
    @Override
    public void handleMessage(Message msg) {
        // This runs before super.handleMessage, so the pending-add mark is removed on success and
        // failure alike.
        ToneSetting.DefaultToneSettingCache.getCache().removeAddingToneCodes(new String[]{currentCode});
        super.handleMessage(msg);
    }
    @Override
    protected boolean handleError(int retCode) {
        MyRBTListActivity activity = this.activity.get();
        return super.handleError(retCode);
    }

    @Override
    protected void handleInterfaceErrorCode(int errorCode) {
        MyRBTListActivity activity = this.activity.get();
        if (activity != null) {
            if (301001 == errorCode) {
                // Starts a second request with OpenHandler for this one code; no toast is shown on
                // this path.
                handleUserDoesNotExistBackground(activity, new OpenHandler(activity));
            } else if (3 == errorCode) {
                showToast(R.string.delay_accepted, Toast.LENGTH_SHORT);
            } else if (303024 == errorCode) {
                showToast(R.string.settone_count_reach_maximum, Toast.LENGTH_LONG);
            } else {
                showToast(R.string.myrbt_list_msg_set_default_failed, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void handleSuccess(Object arg0) {
        MyRBTListActivity activity = this.activity.get();
        if (activity != null) {
            // The cache is cleared first and then currentCode is added, so no earlier default code
            // survives a successful set.
            ToneSetting.DefaultToneSettingCache.getCache().removeAllDefaultToneCode();
            ToneSetting.DefaultToneSettingCache.getCache().addDefaultToneCode(currentCode);
            activity.handleAddToneToDefaultSetToneSuccess();
        }
    }

    /**
     * Handler for the background request started on 301001; it reacts only to interface error code
     * 1.
     */
    private class OpenHandler extends CommonResponseHandler<Context> {

        public OpenHandler(Context activity) {
            super(activity);
        }

        @Override
        protected boolean handleServerCommonErrorCode(int errorCode) {
            //用户状态错误码
            if (1 == errorCode) {
                // Code 1 returns false instead of the base result, which matches the branch in
                // handleInterfaceErrorCode below.
                return false;
            } else {
                return super.handleServerCommonErrorCode(errorCode);
            }
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            //用户状态错误码
            if (1 == errorCode) {
                // Only code 1 is acted on here; every other interface code, and success, leaves
                // state unchanged.
                RBTApplication.getInstance().getUserCookies().setRbtStatus(6);
            }
        }

        @Override
        protected void handleSuccess(Object result) {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
