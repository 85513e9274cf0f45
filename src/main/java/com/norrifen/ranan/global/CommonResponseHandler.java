/*
 * Turns the integer codes that network requests post to this Android Handler into calls to
 * overridable hooks, and holds its target (normally an Activity) only through a weak reference.
 * handleMessage treats 0 as success and 500 and 2000 as network and timeout failures. Any other
 * code goes first to the open-account hook and then, if handleError allows it, to
 * handleServerError, which maps the shared codes in ServerErrorCodes.Common to one hook each and
 * the rest to handleInterfaceErrorCode. Subclasses change behaviour by overriding the boolean
 * gates or the hooks, most of which do nothing or show a long toast. Some hooks start follow-up
 * flows: an open-account screen, a background open-account request or an implicit login.
 */
package com.norrifen.ranan.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ServerErrorCodes.Common;
import com.norrifen.ranan.logic.request.OpenAccountRequest;
import com.norrifen.ranan.ui.login.ImplicitLogin;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.SubscriberNewActivity;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 统一处理系统的错误码
 */
public abstract class CommonResponseHandler<T> extends Handler {

    private static final String TAG = "CommonResponseHandler";

    //登录界面的Activity
    public static final int BACK_FROM_LOGIN_FLAG = 100001;
    /**
     * Request code passed to startActivityForResult when an unknown user is sent to the
     * subscription screen, so the target Activity can recognise that result.
     */
    public static final int BACK_FROM_OPEN_ACCOUNT_FLAG = 100002;
    /**
     * Each dialog field holds only the most recently built dialog; every call to
     * showOpenAccoutDialog or showErrorDialog creates a new one and replaces the reference.
     */
    private RBTDialog mOpenProfileAccount;
    private RBTDialog mErrorDialog;

    /**
     * Weak so that a pending message does not keep a finished target in memory; get() returns null
     * once it has been collected, which showToast and several hooks check before using it.
     */
    protected WeakReference<T> activity;

    /**
     * Set from msg.obj before any dispatch, so hooks that receive only a code can still read the
     * payload of the current message.
     */
    protected Object responseObject;

    public CommonResponseHandler(T target) {
        activity = new WeakReference<T>(target);
    }

    /**
     * 是否需要处理系统返回的错误
     */
    protected boolean handleError(int code) {
        // The default lets every code through; returning false for a code suppresses both the
        // network-error and the server-error handling of that code.
        return true;
    }

    /**
     * 处理网络不好的Dialog类型 此处只是提醒框并不区分哪种网络所引起的错误，
     * 具体到哪种错误由系统返回码 做细化处理。
     */
    private void handlerNetError(int what) {
        Logger.d("TAG", "handlerNetError(int what) = :" + what);
        // Both gates must pass, so a subclass can silence network errors through either
        // handleError or handleAllNetworkErrorCode.
        if (handleError(what) && handleAllNetworkErrorCode(what)) {
            handleNoNetwork();
        }
    }

    /**
     * 链接网络失败
     */
    private void handlerRefusedNetError(int code) {
        if (handleError(code) && handleAllNetworkErrorCode(code)) {
            handleConnectionRefused();
        }
    }

    /**
     * 链接网络失败
     */
    private void handlerFiveZeroTwoError(int code) {
        if (handleError(code) && handleAllNetworkErrorCode(code)) {
            handleConnectionRefusedFiveZeroTwo();
        }
    }

    /**
     * 网络超时错误
     */
    private void handlerTimeOutError(int code) {
        if (handleError(code) && handleAllNetworkErrorCode(code)) {
            handleNetWorkTimeoutError();
        }
    }

    /**
     * 请求成功
     */
    protected abstract void handleSuccess(Object result);

    /**
     * 处理来自网络数据 像IOException类型错误可以 统一处理
     */
    protected boolean handleAllNetworkErrorCode(int code) {
        return true;
    }

    /**
     * 处理无网络错误
     */
    protected void handleNoNetwork() {
    }

    /**
     * 处理网络链接拒绝错误
     */
    protected void handleConnectionRefused() {
        showToast(R.string.common_server_no_response, Toast.LENGTH_LONG);
    }

    /**
     * 网络机超时或者错误网络不存在
     */
    protected void handleConnectionRefusedFiveZeroTwo() {
        showToast(R.string.rbt_network_failed, Toast.LENGTH_LONG);
    }

    /**
     * 网络连接超时
     */
    protected void handleNetWorkTimeoutError() {
        showToast(R.string.network_timeout, Toast.LENGTH_LONG);
    }

    /**
     * 处理错误网关的错误
     */
    protected void handleGatewayInvalid() {
    }

    /**
     * 处理系统繁忙或者不明错误
     */
    protected void handleSystemBusyOrUndefinedErrors() {
    }

    /**
     * 处理系统超时的错误
     */
    protected void handleSystemOutErrors() {
        showToast(R.string.common_time_out_error, Toast.LENGTH_LONG);
    }

    /**
     * 处理接口不能被访问 的错误
     */
    protected void handleInterfaceCanNotBeAccessed() {
    }

    /**
     * 处理数据库操作的异常
     */
    protected void handleDatabaseOperationIsAbnormal() {
        showToast(R.string.common_database_error, Toast.LENGTH_LONG);
    }

    /**
     * 处理数据库操作失败
     */
    protected void handleDatabaseOperationFailure() {
        showToast(R.string.common_database_error, Toast.LENGTH_LONG);
    }

    /**
     * 处理 必填值为NULL 的错误
     */
    protected void handleMandatoryParamterValueIsNull() {

    }

    /**
     * 处理 参数值的格式不正确
     */
    protected void handleParamterValueFormatIsIncorrect() {

    }

    /**
     * 处理 获取信息失败 的错误
     */
    protected void handleObtainInformationFailed() {

    }

    /**
     * 处理消费超出 的错误
     */
    protected void handleConsumptionExceeded() {
        showToast(R.string.consumption_limit_exceeded, Toast.LENGTH_LONG);
    }

    /**
     * 处理彩铃不存在
     */
    protected void handleRbtNotExist() {
        showToast(R.string.SONG_ISEXSIT_ERROR, Toast.LENGTH_LONG);
    }

    /**
     * 处理用户不存在
     */
    protected void handleUserDoesNotExist() {
        showToast(R.string.common_server_error_user_not_exist, Toast.LENGTH_LONG);

        Context context = RBTApplication.getInstance().getApplicationContext();
        // The cast assumes the target is an Activity; any other target throws ClassCastException,
        // which handleMessage catches and logs when the call comes from there.
        Activity currActivity = (Activity) activity.get();

        if (currActivity != null) {
            Intent intent = new Intent();
            intent.setClass(context, SubscriberNewActivity.class);
            currActivity.startActivityForResult(intent,
                    BACK_FROM_OPEN_ACCOUNT_FLAG);
        }
    }

    protected void handleUserDoesNotExistBackground(Context context, Handler handler) {
        // Returns early when there is no live target, because the phone number is read with the
        // Activity as context.
        if (activity == null || activity.get() == null) {
            return;
        }
        String number = SharedPreferencesUtil.getPhoneNumber(((Activity) activity.get()));
        String uid = null;
        // Keeps the last nine characters and prefixes them with "966": for example "0501234567"
        // gives "501234567" and then "966501234567". A null number or one of eight or fewer
        // characters leaves uid null, and the request is still sent with it.
        if (number != null && number.length() > 8) {
            String tempvalue = number.substring(number.length() - 9);
            uid = "966" + tempvalue;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addRequestParam("uid", uid);
        requestParams.addRequestParam("sid", RBTApplication.getInstance().getUserCookies().getSessionId());
        // The response is posted to the supplied handler, not to this one, so the caller decides
        // how the open-account result is processed.
        OpenAccountRequest openAccoutRequest = new OpenAccountRequest(context, handler, requestParams);
        openAccoutRequest.sendHttpRequest();
    }

    /**
     * 处理用户未登录或者超时
     */
    protected void handleUserUnloginOrTimeout() {
        Context context = RBTApplication.getInstance().getApplicationContext();
        RBTApplication.getInstance().getNaviTabIndex();
        // Implicit login runs only when the target implements LoginCallBack, which receives the
        // login result; other targets get no handling for this code.
        if (activity.get() != null && activity.get() instanceof LoginCallBack) {
            ImplicitLogin implicitLogin = new ImplicitLogin((LoginCallBack) activity.get(), context, (Activity) activity.get());
            implicitLogin.sendLoginRequest();
        }
    }

    /**
     * 处理系统的数据错误的错误
     */
    protected void handleServerError(int code) {
        Logger.d("CommonResponseHandler", "handleServerError(int errorCode) = : " + code);
        // With the default true, shared codes go through dispose, which itself falls back to
        // handleInterfaceErrorCode for any code it does not list; returning false sends every code
        // straight to handleInterfaceErrorCode.
        if (handleServerCommonErrorCode(code)) {
            dispose(code);
        } else {
            handleInterfaceErrorCode(code);
        }
    }

    private void dispose(int code) {
        // Example: a message with what 502 misses the 0, 500 and 2000 cases in handleMessage,
        // passes the default gates and arrives here as INVALID_GATEWAY_RESPONSE, which calls
        // handleGatewayInvalid, a no-op unless overridden.
        switch (code) {
            case Common.INVALID_GATEWAY_RESPONSE:
                handleGatewayInvalid();
                break;
            case Common.SYSTEM_BUSY_OR_UNDEFINED_ERRORS:
                handleSystemBusyOrUndefinedErrors();
                break;
            case Common.SYSTEM_OUT:
                handleSystemOutErrors();
                break;
            case Common.INTERFACE_CANNOT_BE_ACCESSED:
                handleInterfaceCanNotBeAccessed();
                break;

            case Common.DATABASE_OPERATION_IS_ABNORMAL:
                handleDatabaseOperationIsAbnormal();
                break;
            case Common.DATABASE_OPERATION_FAILURE:
                handleDatabaseOperationFailure();
                break;
            case Common.MANDATORY_PARAMTER_VALUE_IS_NULL:
                handleMandatoryParamterValueIsNull();
                break;
            case Common.PARAMTER_VALUE_FORMAT_IS_INCORRECT:
                handleParamterValueFormatIsIncorrect();
                break;
            case Common.OBTAIN_INFORMATION_FAILED:
                handleObtainInformationFailed();
                break;

            case Common.USER_DOES_NOT_EXIST:
                handleUserDoesNotExist();
                break;
            case Common.CONSUMPTION_LIMIT_EXCEEDED:
                handleConsumptionExceeded();
                break;
            case Common.RBT_IS_NOT_EXIST:
                handleRbtNotExist();
                break;

            case Common.ADIMINSTRATOR_DOES_NOT_EXIST:
                handleAdministratorDoesNotExist();
                break;

            case Common.ADIMINSTRATOR_HAS_NO_AUTHORITY_OVER_SUBSCRIBER:
                handleAdministratorDoesNotHaveAuthority();
                break;
            case Common.USER_UNLOGIN_OR_TIMEOUT:
                handleUserUnloginOrTimeout();
                break;
            case Common.REQUEST_SUCCESS_ACCECPTED:
                handleRequestSuccessAccepted();
                break;

            default:
                handleInterfaceErrorCode(code);
                break;

        }
    }

    /**
     * 服务管理员不存在
     */
    protected void handleAdministratorDoesNotExist() {
    }

    /**
     * 服务管理员对用户没有权限
     */
    protected void handleAdministratorDoesNotHaveAuthority() {

    }

    /**
     * 请求已成功受理
     */
    protected void handleRequestSuccessAccepted() {
        showToast(R.string.common_server_error_request_success_accepted, Toast.LENGTH_LONG);
    }

    /**
     * 具体接口特殊错误码处理
     */
    protected void handleInterfaceErrorCode(int errorCode) {
        Logger.d("TAG", "handleInterfaceErrorCode(int errorCode) = :" + errorCode);
        // Code 3 equals REQUEST_DELAY_ACCECPTED, which dispose does not list, so it reaches here
        // through the default branch and gets a short toast; other codes are only logged unless a
        // subclass overrides this.
        if (errorCode == 3) {
            showToast(R.string.delay_accepted, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 是否需要处理通用服务器错误码
     */
    protected boolean handleServerCommonErrorCode(int code) {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            responseObject = msg.obj;
            Log.d("CommonResponseHandler", "msg.what" + msg.what);
            // Cases 0, 500 and 2000 are matched before any gate, so handleOpenAccountAccepted
            // never sees them; 500 and 2000 still pass through handleError inside their private
            // helpers.
            switch (msg.what) {
                case 0:
                    handleSuccess(msg.obj);
                    Log.d("CommonResponseHandler", "ServerErrorCodes.Common.SUCCESS0");
                    break;

                case 500:
                    // 网络问题造成的IOException异常类型错误
                    handlerNetError(msg.what);
                    break;
                case 2000:
                    handlerTimeOutError(msg.what);
                    break;
                default:
                    // Checked before handleError so a subclass can consume an open-account result
                    // whose code would otherwise be treated as an error; returning true skips all
                    // further handling.
                    if (handleOpenAccountAccepted(msg.what, responseObject)) {
                        return;
                    }

                    if (handleError(msg.what)) {
                        Log.d("CommonResponseHandler", "handleError(msg.what)" + msg.what);
                        handleServerError(msg.what);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception thrown by a hook during dispatch is logged and swallowed here, so it
            // does not propagate out of handleMessage.
            LogX.getInstance().error(TAG, TAG + ", handleMessage, exception occurs: ", e);
        }
    }

    /**
     * 返回true表示已处理开户结果，不再继续处理错误码
     */
    protected boolean handleOpenAccountAccepted(int code, Object result) {
        return false;
    }

    /**
     * Returns null after the target has been collected, and assumes the target is a Context.
     */
    protected Context getContext() {
        return (Context) activity.get();
    }

    public void showOpenAccoutDialog(final Context context, final Handler handler) {
        String content = InitialInfoManager.getInstance().getRbtDescription();
        // A null or empty description from InitialInfoManager falls back to the bundled default
        // text.
        if (content == null || content.equals("")) {
            content = getContext().getString(R.string.open_ringtone_content);
        }
        mOpenProfileAccount = new RBTDialog(getContext(),
                R.string.open_profilerbt_title,
                content);
        mOpenProfileAccount.setOkBtnTxt(R.string.open_profilerbt_confirm);
        mOpenProfileAccount.setDialogCallback(new RBTDialog.DialogCancelableCallback() {
            @Override
            public boolean doOk(RBTDialog dialog) {
                // Confirming starts the background open-account request with the context and
                // handler given to showOpenAccoutDialog; cancelling does nothing.
                handleUserDoesNotExistBackground(context, handler);
                return true;
            }

            @Override
            public void doCancel(RBTDialog dialog) {

            }
        });
        mOpenProfileAccount.show();
    }

    public void showErrorDialog(int title, int content) {
        mErrorDialog = new RBTDialog(getContext(), title,
                content);
        mErrorDialog.setType(1);
        mErrorDialog.setOkBtnTxt(R.string.alert_dialog_ok);
        mErrorDialog.show();
    }

    /**
     * 获得显示文字资源好的方式
     */
    protected void showToast(int title, int time) {
        // title is a string resource id resolved with the target as context; nothing is shown once
        // the target has been collected.
        Context context = (Context) activity.get();
        if (null != context) {
            Toast toast = ToastUtils.showCustomeToast(context, context.getString(title), time);
            toast.show();
        }

    }
}
