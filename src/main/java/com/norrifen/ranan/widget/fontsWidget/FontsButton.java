/*
 * A Button whose typeface always comes from FontManager outside edit mode: the requested style
 * picks bold, light or regular, and the given typeface object is dropped. In edit mode the given
 * typeface and style pass through unchanged.
 */
package com.norrifen.ranan.widget.fontsWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.norrifen.ranan.ui.FontManager;

public class FontsButton extends Button {

    public FontsButton(Context context) {
        super(context);
    }

    public FontsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            // Styles match exactly, so BOLD_ITALIC and NORMAL both fall to the regular font. Only
            // the one-argument setter is called, so no synthetic style is applied on top.
            if (style == Typeface.BOLD) {
                super.setTypeface(FontManager.getInstance(getContext()).boldFont());
            } else if (style == Typeface.ITALIC) {
                super.setTypeface(FontManager.getInstance(getContext()).lightFont());
            } else {
                super.setTypeface(FontManager.getInstance(getContext()).regularFont());
            }
        }
    }
}
