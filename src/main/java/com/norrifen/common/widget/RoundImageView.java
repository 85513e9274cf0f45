/*
 * Draws its image as a rounded-corner bitmap with an optional border, built by
 * Utils.generateRoundedCornerBitmap on the next draw after any image or background is set.
 */
package com.norrifen.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;

/**
 * A custom ImageView that generate an rounded conner bitmap of itself
 */
public class RoundImageView extends ImageView {
    
    /**
     * Cleared by each setter below; draw sets it after one attempt, even when there is no
     * drawable.
     */
    private boolean bitmapGenerated  = false;
    private int     borderWidth      = 0;
    private int     borderColor      = 0;
    
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RoundImageView);
        // Index 0 is the border color and index 1 the border width in pixels, both defaulting to
        // 0.
        borderColor = ta.getColor(0,0);
        borderWidth = ta.getDimensionPixelSize(1,0);        
        // A negative width is clamped to zero before reaching the bitmap helper.
        if(borderWidth<0){
            borderWidth = 0;
        }
        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout editor draws the image unchanged, without generation.
        if(isInEditMode()){
            super.draw(canvas);
            return;
        }
        if (!bitmapGenerated) {
            BitmapDrawable bd = ((BitmapDrawable)getDrawable());
            if(bd != null){
                Bitmap roundCornerBitmap = Utils.generateRoundedCornerBitmap(bd.getBitmap(), getWidth(), getHeight(), borderWidth,borderColor);
                // Calls super directly because the overridden setter would clear the flag and
                // round the rounded bitmap again on every draw.
                super.setImageBitmap(roundCornerBitmap);
            }
            bitmapGenerated = true;
        }
        super.draw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {        
        bitmapGenerated = false;
        super.setImageBitmap(bm);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {        
        bitmapGenerated = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setBackgroundResource(int resid) {
        bitmapGenerated = false;
        super.setBackgroundResource(resid);        
    }

    @Override
    public void setImageURI(Uri uri) {
        bitmapGenerated = false;
        super.setImageURI(uri);
    }    
}
