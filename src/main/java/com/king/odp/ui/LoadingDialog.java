/*
 * Builds the app's centred loading dialog with a custom style and layout. The dialog cannot be
 * dismissed by touching outside it.
 */
package com.king.odp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.king.odp.R;

/** <b>全局加载框</b> */
public final class LoadingDialog extends Dialog {
    private static LoadingDialog instance = null;
    private Context context = null;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog createDialog(Context context) {
        // Each call builds a new dialog and stores it in the static field, so that field refers to
        // the most recently created one.
        instance = new LoadingDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCanceledOnTouchOutside(false);// 防止触屏消失
        return instance;
    }

    public LoadingDialog setTitile(String strTitle) {
        return instance;
    }

    public LoadingDialog setMessage(String strMessage) {
        return instance;
    }
}
