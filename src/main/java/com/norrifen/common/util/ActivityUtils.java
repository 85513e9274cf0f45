package com.norrifen.common.util;

import android.app.Activity;

/**
 * Activity 工具类
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Inflates the layout again as the activity's content (e.g. after a language change), so every
     * view has to be looked up again afterwards.
     */
    public static void restoreActivityView(Activity activity, int layoutResId) {
        activity.setContentView(layoutResId);
    }
}
