/*
 * Draws the wheel's selection marker as two horizontal lines, at the top and bottom borders
 * returned by obtainSelectedAreaBorder, using the wheel's paint.
 */
package com.king.odp.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 绘制选中区域
 */
final class IndicatorDrawable extends Drawable {
	final WheelView wheelView;

	IndicatorDrawable(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void draw(Canvas canvas) {
		// Each line spans the middle two thirds of the width using integer division, e.g. width
		// 600 gives x from 100 to 500.
		canvas.drawLine(wheelView.viewWidth * 1 / 6,
				wheelView.obtainSelectedAreaBorder()[0], wheelView.viewWidth * 5
						/ 6,
						wheelView.obtainSelectedAreaBorder()[0],
						wheelView.paint);
		canvas.drawLine(wheelView.viewWidth * 1 / 6,
				wheelView.obtainSelectedAreaBorder()[1], wheelView.viewWidth * 5
						/ 6,
						wheelView.obtainSelectedAreaBorder()[1],
						wheelView.paint);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void setAlpha(int i) {
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
	}
}
