/*
 * Row whose surface child slides left to uncover a menu beneath it. Interception watches for a
 * horizontal move past the touch slop, then takes the gesture and stops the parent from
 * intercepting. onTouchEvent moves the surface by the finger's x offset from the down point,
 * clamped between minus the menu width and 0, and on release snaps it open or closed around half
 * the menu width. downX and startTranslation, recorded at down in onInterceptTouchEvent, are what
 * onTouchEvent measures from.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单行：第一个子View是菜单（在右侧，被盖住），最后一个子View是内容；
 * 向左滑动内容露出菜单，close()收回。
 */
public class SwipeLayout extends FrameLayout {

	private final int touchSlop;
	private float downX, downY;
	private float startTranslation;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getSurfaceView() {
		// A FrameLayout draws its last child on top, so that child is the one moved.
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private int getMenuWidth() {
		// With fewer than two children there is no menu, and width 0 keeps the surface from
		// moving.
		return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
	}

	public void open() {
		View surface = getSurfaceView();
		if (surface != null) {
			surface.setTranslationX(-getMenuWidth());
		}
	}

	public void close() {
		View surface = getSurfaceView();
		if (surface != null) {
			surface.setTranslationX(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			startTranslation = getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Only a mostly horizontal move past the slop starts a drag, so vertical scrolls stay
			// with the parent.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// Once dragging, a scrolling parent may no longer take the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		if (surface == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// Measured from the translation at down, so dragging an open row continues from there;
			// e.g. menu 200, start -200, finger +50 gives -150.
			float x = startTranslation + ev.getX() - downX;
			surface.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// E.g. menu 200: translation -120 gives 120 > 100 and opens; -80 closes.
			if (-surface.getTranslationX() > getMenuWidth() / 2) {
				open();
			} else {
				close();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
