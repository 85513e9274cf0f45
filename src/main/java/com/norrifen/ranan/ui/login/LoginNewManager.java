/*
 * Eagerly created process-wide singleton that holds the login state (UNLOGIN, LOGINING or
 * LOGINED), the handlers registered for login-state messages, a cancel flag and a callback. Being
 * signed in is judged only by whether RBTApplication's cookies hold a session id, and islogin
 * folds that into the stored state. login chooses between opening SigninNewActivity and sending an
 * ImplicitLogin request, using the same phone-number and 3G WAP test as LoginHandleManager.
 */
package com.norrifen.ranan.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.ranan.application.RBTApplication;

import java.util.ArrayList;

public class LoginNewManager {

    /**
     * Public and also returned by getHandlerList, so callers can change it directly; setHandler
     * and islogin add each handler only once.
     */
    public ArrayList<Handler> handlerList = new ArrayList<Handler>();

    private static LoginNewManager manger = new LoginNewManager();

    public static final int UNLOGIN = 0;

    public static final int LOGINING = 1;

    public static final int LOGINED = 2;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    private boolean isCancel = false;

    /**
     * Changed by setCurrentstate and by islogin, which can raise it to LOGINED but never lowers
     * it.
     */
    private int currentstate = UNLOGIN;

    /**
     * 单例登陆控制类
     */
    public static LoginNewManager getintence() {
        return manger;
    }

    private LoginCallBack callback;

    public LoginCallBack getCallback() {
        return callback;
    }

    public int getCurrentstate() {
        return currentstate;
    }

    public ArrayList<Handler> getHandlerList() {
        return handlerList;
    }

    public void removeHandler(Handler handler) {
        if (handler != null) {
            handlerList.remove(handler);
        }
    }

    /**
     * 获取登陆状态 提供handler进行登陆状态的通信
     */
    public int islogin(Handler handler) {
        // Registers the handler first, ignoring null and duplicates. A present session id then
        // sets LOGINED; without one, the stored state is returned unchanged.
        if (handler != null) {
            if (!handlerList.contains(handler)) {
                handlerList.add(handler);
            }
        }

        if (this.isLogin()) {
            currentstate = LOGINED;
        }
        return currentstate;
    }

    /**
     * context指定登陆操作跳转新页面的启动方式 code基本和onactivityresult的requestcode用法一样
     */
    public void login(Context context, int code) {
        // A blank stored phone number, checked without trimming, while not on 3G WAP opens
        // SigninNewActivity with code as the requestCode extra. Any other case sends an
        // ImplicitLogin with no callback and casts context to Activity, so callers must pass an
        // Activity.
        String phoneString = SharedPreferencesUtil.getPhoneNumber(context);
        if (StringUtils.isBlankWithoutTrim(phoneString)
                && !Utils.is3Gwap(context)) {
            Intent intent = new Intent(context, SigninNewActivity.class);
            intent.putExtra("requestCode", code);
            context.startActivity(intent);
        } else {
            new ImplicitLogin(null, context, (Activity) context)
                    .sendLoginRequest();
        }
    }

    public void setCallback(LoginCallBack callback) {
        this.callback = callback;
    }

    public void setCurrentstate(int currentstate) {
        this.currentstate = currentstate;
    }

    public void setHandler(Handler handler) {
        if (handler != null) {
            if (!handlerList.contains(handler)) {
                handlerList.add(handler);
            }
        }
    }

    /**
     * Signed in means only that a session id is present in the application's cookies; the stored
     * currentstate is not consulted.
     */
    public boolean isLogin() {
        if (RBTApplication.getInstance().getUserCookies().getSessionId() != null) {
            return true;
        }
        return false;
    }

}
