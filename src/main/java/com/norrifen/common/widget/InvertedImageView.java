/*
 * On the first draw that has a drawable, swaps the view's image for a bitmap made by
 * Utils.generateInvertedBitmap from the current bitmap and the view's size, then draws normally.
 */
package com.norrifen.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrifen.common.util.Utils;

/**
 * A custom ImageView that generate a reflection of itself
 */
public class InvertedImageView extends ImageView {
    
    private boolean bitmapGenerated = false;
    
    public InvertedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!bitmapGenerated && getDrawable() != null) {
            // Set before setImageBitmap so the redraw it triggers does not invert the already
            // inverted bitmap; since it is never cleared, later image changes are not regenerated.
            bitmapGenerated = true;
            // The drawable must be a BitmapDrawable or the cast fails.
            Bitmap invertedBitmap = Utils.generateInvertedBitmap(
                ((BitmapDrawable) getDrawable()).getBitmap(),
                getWidth(), getHeight());
            setImageBitmap(invertedBitmap);
        }
        super.draw(canvas);
    }
}
