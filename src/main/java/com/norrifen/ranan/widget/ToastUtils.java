package com.norrifen.ranan.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.norrifen.ranan.application.RBTApplication;

public class ToastUtils {

    /**
     * Returns the Toast without showing it. A null or empty msg gives a new Toast with an empty
     * view, never null.
     */
    public static synchronized Toast showCustomeToast(Context context, String msg, int duration) {
        if (msg == null || "".equals(msg)) {
            Toast toast = new Toast(context);
            toast.setView(new View(context));
            return toast;
        }
        return Toast.makeText(context, addEndPoint(msg), duration);
    }

    public static synchronized Toast showCustomeToast(Context context, int msgResId, int duration) {
        return showCustomeToast(context, context.getString(msgResId), duration);
    }

    private static String addEndPoint(String msg) {
        // In non-Arabic languages, adds a period unless the text ends with "." or "!".
        if (!RBTApplication.getInstance().getLanguageSetter().isArabic() && !msg.endsWith(".") && !msg.endsWith("!")) {
            return msg + ".";
        }
        return msg;
    }
}
