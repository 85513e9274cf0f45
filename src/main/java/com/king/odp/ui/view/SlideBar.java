/*
 * Vertical index bar that draws 27 labels, "#" then A to Z, in equal slots and maps a touch's y
 * position to one of them. Each touch event works out the slot, sets the touched flag, reports the
 * label to the listener and redraws. Down and move report true; any other action reports false and
 * clears the highlight.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的字母索引条(#, A-Z)，触摸时回调当前字母。
 */
public class SlideBar extends View {

	public interface OnTouchLetterChangeListener {
		/** isTouched为false表示手指已离开 */
		void onTouchLetterChange(boolean isTouched, String letter);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangeListener listener;
	private boolean touched;

	public SlideBar(Context context) {
		super(context);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touched) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		// Each label gets an equal slice of the height; the text size is 80% of the smaller of
		// slice height and view width, so it fits either way.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		paint.setColor(touched ? Color.WHITE : Color.GRAY);
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The slot's bottom line is the text baseline; e.g. height 540 gives 20 px slots, and
			// label i sits at y = 20 * (i + 1).
			canvas.drawText(LETTERS[i], x, itemHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. height 540, y 100: 100 / 540 * 27 = 5.0, giving "E". The clamp keeps touches
		// dragged above or below the view on the first or last label.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touched = true;
			if (listener != null) {
				listener.onTouchLetterChange(true, LETTERS[index]);
			}
			break;
		// Up, cancel and any other action end the touch; the listener still gets the last label,
		// with false.
		default:
			touched = false;
			if (listener != null) {
				listener.onTouchLetterChange(false, LETTERS[index]);
			}
			break;
		}
		invalidate();
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
