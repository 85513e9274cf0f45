/*
 * Holds a single lazily created set of three typefaces loaded from the app's font assets and hands
 * them to callers through getInstance.
 */
package com.norrifen.ranan.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {
    private static FontManager mInstance;
    private Typeface mBoldFont;
    private Typeface mNormalFont;
    private Typeface mLightFont;

    private FontManager(Context context) {
        AssetManager assets = context.getApplicationContext().getAssets();
        // createFromAsset throws when an asset is missing, so a bad font path makes the first
        // getInstance call fail.
        mLightFont = Typeface.createFromAsset(assets, "fonts/NeoTech Light.otf");
        mBoldFont = Typeface.createFromAsset(assets, "fonts/NeoTech Bold.otf");
        mNormalFont = Typeface.createFromAsset(assets, "fonts/NeoTech Regular.otf");
    }

    public static FontManager getInstance(Context context) {
        // The context is used only on the first call; later calls return the cached instance,
        // whatever context they pass.
        if (mInstance == null) {
            mInstance = new FontManager(context);
        }
        return mInstance;
    }

    public Typeface lightFont() {
        return mLightFont;
    }

    public Typeface regularFont() {
        return mNormalFont;
    }

    public Typeface boldFont() {
        return mBoldFont;
    }
}
