package com.king.odp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.king.odp.R;

/** <b>全局加载框</b> */
public final class LoadingDialog2 extends Dialog {
    /**
     * Holds the most recently created dialog; each createDialog call replaces it.
     */
    private static LoadingDialog2 instance = null;
    private Context context = null;

    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LoadingDialog2 createDialog(Context context) {
        instance = new LoadingDialog2(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog);
        // Centers the dialog on screen.
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCanceledOnTouchOutside(false);// 防止触屏消失
        return instance;
    }

    /**
     * The argument is ignored. The last created dialog is returned, which may not be this one.
     */
    public LoadingDialog2 setTitile(String strTitle) {
        return instance;
    }

    /**
     * The argument is ignored, and the last created dialog is returned.
     */
    public LoadingDialog2 setMessage(String strMessage) {
        return instance;
    }
}
