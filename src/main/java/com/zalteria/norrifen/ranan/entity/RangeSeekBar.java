/*
 * Keeps the two thumbs as fractions 0..1 of the track, with the min fraction never above the max,
 * and converts them to T through the absolute min and max and to pixels through the width less one
 * thumb radius at each end. A down picks the nearer thumb, each move shifts it clamped against the
 * other, and up or cancel applies a last move and reports the range once. Setting values from code
 * moves the thumbs without telling the listener.
 */
package com.zalteria.norrifen.ranan.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range between a fixed min and max. The listener is told
 * when a thumb is released.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * In pixels, not scaled by density; also the inset at each end and half the view height.
	 */
	private static final int THUMB_RADIUS = 24;

	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private boolean draggingMin;
	private boolean draggingMax;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		setMinimumHeight(THUMB_RADIUS * 2);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(T value) {
		// A value past the other thumb stops at it; e.g. range 0..100, max at 0.6, setting min 80
		// gives 60.
		normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Ties pick the min thumb, so with both thumbs at 1 a touch moves the min thumb.
			double touched = screenToNormalized(event.getX());
			// the nearer thumb is dragged
			if (Math.abs(touched - normalizedMinValue) <= Math.abs(touched - normalizedMaxValue))
				draggingMin = true;
			else
				draggingMax = true;
			// Keeps a parent from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Thumbs may meet but never cross.
			if (draggingMin)
				normalizedMinValue = Math.max(0d, Math.min(screenToNormalized(event.getX()), normalizedMaxValue));
			else if (draggingMax)
				normalizedMaxValue = Math.min(1d, Math.max(screenToNormalized(event.getX()), normalizedMinValue));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A synthetic move at the release point applies the final position while the drag
			// flags are still set.
			onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
					MotionEvent.ACTION_MOVE, event.getX(), event.getY(), 0));
			boolean dragged = draggingMin || draggingMax;
			draggingMin = false;
			draggingMax = false;
			// The flags are cleared first, so the listener fires once per gesture.
			if (dragged && listener != null)
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at two radii whatever the spec asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), THUMB_RADIUS * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		paint.setStrokeWidth(6);
		paint.setColor(Color.GRAY);
		canvas.drawLine(THUMB_RADIUS, y, getWidth() - THUMB_RADIUS, y, paint);
		paint.setColor(isEnabled() ? Color.rgb(51, 181, 229) : Color.DKGRAY);
		// The selected part, drawn between the two thumbs.
		canvas.drawLine(normalizedToScreen(normalizedMinValue), y, normalizedToScreen(normalizedMaxValue), y, paint);
		canvas.drawCircle(normalizedToScreen(normalizedMinValue), y, THUMB_RADIUS, paint);
		canvas.drawCircle(normalizedToScreen(normalizedMaxValue), y, THUMB_RADIUS, paint);
	}

	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double min = absoluteMinValue.doubleValue();
		// E.g. min 10, max 30, fraction 0.26 gives 15.2, rounded to 15 for Integer.
		double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
		if (absoluteMinValue instanceof Integer)
			return (T) Integer.valueOf((int) Math.round(value));
		if (absoluteMinValue instanceof Long)
			return (T) Long.valueOf(Math.round(value));
		if (absoluteMinValue instanceof Float)
			return (T) Float.valueOf((float) value);
		return (T) Double.valueOf(value);
	}

	private double valueToNormalized(T value) {
		double min = absoluteMinValue.doubleValue();
		double max = absoluteMaxValue.doubleValue();
		// Equal bounds would divide by zero, so every value maps to 0.
		if (max == min)
			return 0d;
		return (value.doubleValue() - min) / (max - min);
	}

	private float normalizedToScreen(double normalized) {
		// E.g. width 248, fraction 0.5 gives 24 + 0.5 * 200 = 124.
		return (float) (THUMB_RADIUS + normalized * (getWidth() - 2 * THUMB_RADIUS));
	}

	private double screenToNormalized(float screenX) {
		int width = getWidth();
		// Too narrow for a track, so every touch maps to 0.
		if (width <= 2 * THUMB_RADIUS)
			return 0d;
		// E.g. width 248, x 74 gives (74 - 24) / 200 = 0.25; points past the ends clamp to 0 or 1.
		double result = (screenX - THUMB_RADIUS) / (width - 2 * THUMB_RADIUS);
		return Math.min(1d, Math.max(0d, result));
	}
}
