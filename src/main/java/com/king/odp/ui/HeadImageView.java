/*
 * ImageView that shows every bitmap passed to setImageBitmap with its corners rounded by
 * BitmapUtils, and logs any failure instead of throwing it.
 */
package com.king.odp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.king.odp.util.BitmapUtils;
import com.king.odp.util.Logger;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // If rounding or display throws, the error is logged and the view keeps its previous
        // image.
        try {
            super.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bm));
        } catch (Throwable tr) {
            Logger.e(tr);
        }
    }
}
