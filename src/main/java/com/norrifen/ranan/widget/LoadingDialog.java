/*
 * A waiting dialog that shows a fixed-size layout with a text label and an image whose background
 * is a frame animation. Each constructor calls initDialog, which sets the content view, records
 * which image view and animation resource to use, and swallows the search key. onCreate resolves
 * the image view, applies the animation background and keeps the resulting AnimationDrawable. show
 * posts a delayed start of that drawable on the handler, and dismiss stops it.
 */
package com.norrifen.ranan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;

public class LoadingDialog extends Dialog {
    /**
     * show() starts the animation this many milliseconds later through the handler instead of
     * starting it inline.
     */
    private static final long ANIMATION_DELAY_MILLIS = 10;
    private AnimationDrawable animationDrawable;
    private ImageView loadingImage;
    private int loadImageField, loadingAnimationResId;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * delayed start runs on that thread.
     */
    private Handler handler = new Handler();
    private TextView tv;

    public LoadingDialog(Context context) {
        super(context, R.style.rbt_dialog);
        initDialog(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initDialog(context);
    }

    public LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, R.style.rbt_dialog);
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        initDialog(context);
    }

    private final void initDialog(Context mContext) {
        // The 263 x 223 dp size is converted to pixels and passed with the content view, so the
        // dialog content has a fixed size.
        int width = Utils.dip2px(mContext, 263f);
        int height = Utils.dip2px(mContext, 223f);
        ViewGroup.LayoutParams laymParams = new ViewGroup.LayoutParams(width, height);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.rbt_upgrade_waitting_dialog, null);
        tv = (TextView) view.findViewById(R.id.dialog_text);
        tv.setText(mContext.getString(R.string.rbt_dialog_waiting));
        setContentView(view, laymParams);

        // onCreate reads these defaults, so overriding them with the setters or setLoadingImage
        // only has an effect before the dialog is first created.
        setLoadImageField(R.id.rbt_update_waiting_icon);
        setLoadingAnimationResId(R.drawable.waiting_animation);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Only the search key is consumed; every other key, including back, falls through
                // to normal dialog handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setLoadingImage(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }

    public final void setLoadImageField(int loadImageField) {
        this.loadImageField = loadImageField;
    }

    public final void setLoadingAnimationResId(int animationResId) {
        this.loadingAnimationResId = animationResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An image view supplied through setLoadingImage takes precedence over the id lookup in
        // the inflated layout.
        if (loadingImage == null)
            loadingImage = (ImageView) findViewById(loadImageField);
        // A nonzero animation resource id wins; otherwise an already held animationDrawable is
        // reused; with neither, creation fails with IllegalArgumentException.
        if (loadingAnimationResId != 0)
            loadingImage.setBackgroundResource(loadingAnimationResId);
        else if (animationDrawable != null)
            loadingImage.setBackgroundDrawable(animationDrawable);
        else
            throw new java.lang.IllegalArgumentException("需要传入动画背景");
        // The cast requires the background to be an AnimationDrawable; any other drawable type
        // fails here with ClassCastException.
        this.animationDrawable = (AnimationDrawable) loadingImage.getBackground();

    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on first use, so animationDrawable is assigned before this
        // runnable fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        }, ANIMATION_DELAY_MILLIS);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // animationDrawable stays null until show() has run once, because only onCreate assigns it.
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    /**
     * Replaces the default waiting text set in initDialog; tv exists from construction, so this
     * works before show().
     */
    public void setContentText(String text) {
        tv.setText(text);
    }

}
