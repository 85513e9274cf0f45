/*
 * A TextView whose typeface always comes from FontManager outside edit mode, picked by exact style
 * match: BOLD gives the bold font, ITALIC the light font, and anything else the regular font. The
 * bold and regular choices go through protected getters, so a subclass can swap those two fonts,
 * while ITALIC always uses the light font.
 */
package com.norrifen.ranan.widget.fontsWidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrifen.ranan.ui.FontManager;

public class FontsTextView extends TextView {

    public FontsTextView(Context context) {
        super(context);
    }

    public FontsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // In edit mode the given typeface and style pass through unchanged; otherwise the given
        // typeface object is dropped and the style is not forwarded.
        if (isInEditMode()) {
            super.setTypeface(tf, style);
        } else {
            if (style == Typeface.BOLD) {
                super.setTypeface(getTypefaceBold());
            } else if (style == Typeface.ITALIC) {
                super.setTypeface(FontManager.getInstance(getContext()).lightFont());
            } else {
                super.setTypeface(getTypefaceNormal());
            }
        }
    }

    /**
     * Overriding this changes the font used for BOLD only.
     */
    protected Typeface getTypefaceBold() {
        return FontManager.getInstance(getContext()).boldFont();

    }

    /**
     * Overriding this changes the font used for NORMAL, BOLD_ITALIC and any other style that is
     * not BOLD or ITALIC.
     */
    protected Typeface getTypefaceNormal() {
        return FontManager.getInstance(getContext()).regularFont();
    }

}
