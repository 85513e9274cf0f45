/*
 * Screen helpers built on the resources' display metrics: dp to pixels rounded to the nearest, and
 * the screen size in pixels.
 */
package com.king.odp.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		// E.g. 10.3 dp at density 1.5: 15.45 + 0.5 = 15.95, cast down to 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽高(像素) */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
