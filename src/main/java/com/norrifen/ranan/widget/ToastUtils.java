package com.norrifen.ranan.widget;

import android.content.Context;
import android.widget.Toast;

import com.norrifen.ranan.application.RBTApplication;

public class ToastUtils {

    /**
     * Returns the Toast without showing it. A null or empty msg gives a bare new Toast, never
     * null.
     */
    public static synchronized Toast showCustomeToast(Context context, String msg, int duration) {
        if (msg == null || "".equals(msg)) {
            return new Toast(context);
        }
        return Toast.makeText(context, addEndPoint(msg), duration);
    }

    public static synchronized Toast showCustomeToast(Context context, int msgResId, int duration) {
        return showCustomeToast(context, context.getString(msgResId), duration);
    }

    private static String addEndPoint(String msg) {
        // In non-Arabic languages, adds a period unless the text ends with "." or "!".
        if (!RBTApplication.getInstance().getLanguageSetter().isArabic() && msg.endsWith(".") == false && msg.endsWith("!") == false) {
            return msg + ".";
        }
        return msg;
    }
}
