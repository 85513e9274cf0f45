/*
 * Lays a sliding content layer over a menu layer and moves the content sideways by one value,
 * mOpen, from 0 (closed) to the menu width. Drags, showMenu and showContent all end in setOpen,
 * which clamps mOpen and calls applyOpen. applyOpen translates both layers, sets the menu's alpha
 * and visibility, and redraws the content through the canvas transformer. onMeasure and onLayout
 * size the menu as the view width minus behindOffset and clamp mOpen again after a resize. Content
 * comes in through setContent or attachToActivity, and both start closing the menu.
 */
package com.norrifen.ranan.widget.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Side menu behind the activity's content. The content (above) slides aside to uncover the menu
 * (behind), by a drag or by showMenu/showContent. The menu is on the left in mode LEFT and on the
 * right in mode RIGHT; when open, behindOffset pixels of the content stay in sight.
 */
public class SlidingMenu extends ViewGroup {

	/** Touch modes of the content: drags start at its edge, anywhere, or not at all. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * The mode picks the side of the menu and the sign of every translation; RIGHT uses -1, so
	 * content moves left.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** attachToActivity: the menu slides the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Width of the edge that starts drags in TOUCHMODE_MARGIN, scaled to pixels in the
	 * constructor; at density 2 it is 96 px.
	 */
	private static final int MARGIN_DP = 48;

	/**
	 * Called from AboveView.dispatchDraw only while mOpen > 0, with percentOpen between 0 and 1;
	 * the canvas is saved before and restored after.
	 */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/**
	 * Fired when animateTo reaches a target above 0, either at once or at the end of an
	 * uncancelled animation; never on closing.
	 */
	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout mBehind;
	private final AboveView mAbove;
	private View mContent;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	/**
	 * Parallax factor: the menu is shifted by (menuWidth - mOpen) times this, so it slides in more
	 * slowly than the content.
	 */
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = true;
	private boolean mSlidingEnabled = true;
	private CanvasTransformer mTransformer;
	private OnOpenedListener mOpenedListener;

	/** How far the content is moved aside, 0 (closed) to the menu width (open). */
	private int mOpen;
	/**
	 * At most one animation runs; animateTo and a drag cancel it.
	 */
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private final int mMargin;
	private float mDownX;
	private float mDownY;
	/**
	 * x of the last handled move, so each move adds only its own delta to mOpen.
	 */
	private float mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mAbove = new AboveView(context);
		// Add order sets drawing order: the menu is drawn first and the content over it, and the
		// content gets touches first.
		addView(mBehind);
		addView(mAbove);
	}

	/**
	 * Puts the menu in place of the activity's content view, which becomes the menu's content.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		// The old content must leave its parent before it can be added to this view, or addView
		// would throw.
		if (content != null) {
			contentParent.removeView(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (content != null) {
			// This view has not been laid out yet, so getWidth() is 0 and setContent's showContent
			// sets closed at once without animating.
			setContent(content);
		}
	}

	public void setMenu(View menu) {
		// A view may have only one parent, so the menu is detached before it is added here.
		mBehind.removeAllViews();
		detach(menu);
		mBehind.addView(menu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		mAbove.removeAllViews();
		detach(content);
		mContent = content;
		mAbove.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		showContent();
	}

	public View getContent() {
		return mContent;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * requestLayout moves the menu to the other side in onLayout; applyOpen flips the translation
	 * sign at once.
	 */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
		applyOpen();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	/**
	 * Only relayout: the new menu width and the clamp of mOpen are applied in onLayout.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOpen();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		applyOpen();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
		mAbove.invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/**
	 * True only when fully open; a half-dragged or still-animating menu, and a zero-width menu,
	 * report false.
	 */
	public boolean isMenuShowing() {
		return mOpen > 0 && mOpen == getMenuWidth();
	}

	public void showMenu() {
		animateTo(getMenuWidth());
	}

	public void showContent() {
		animateTo(0);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private float getPercentOpen() {
		int width = getMenuWidth();
		// Guards against division by zero; e.g. menu 880, mOpen 440 gives 0.5.
		return width == 0 ? 0 : (float) mOpen / width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Spec sizes are used whatever the spec mode; e.g. width 1080 and offset 200 give a menu
		// 880 wide.
		int menuWidth = Math.max(0, width - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = mBehind.getMeasuredWidth();
		// In RIGHT the menu sits at the right edge, e.g. 1080 - 880 = 200.
		int behindLeft = mMode == RIGHT ? width - menuWidth : 0;
		mBehind.layout(behindLeft, 0, behindLeft + menuWidth, height);
		mAbove.layout(0, 0, width, height);
		// Clamps after a shrink, e.g. an open 880 becomes 700 when the menu narrows, so an open
		// menu stays open.
		mOpen = Math.min(mOpen, menuWidth);
		applyOpen();
	}

	/** Moves content and menu to the current opening. */
	private void applyOpen() {
		int menuWidth = getMenuWidth();
		int sign = mMode == RIGHT ? -1 : 1;
		// Example LEFT, menu 880, mOpen 440, scale 0.33: content moves +440 and the menu -145.2,
		// and the menu alpha is 0.665; when fully open both are 0 shift and alpha 1.
		mAbove.setTranslationX(sign * mOpen);
		mBehind.setTranslationX(-sign * (menuWidth - mOpen) * mBehindScrollScale);
		// Hidden when closed so it is not drawn behind the content.
		mBehind.setVisibility(mOpen > 0 ? VISIBLE : INVISIBLE);
		mBehind.setAlpha(mFadeEnabled ? 0.33f + 0.67f * getPercentOpen() : 1f);
		mAbove.invalidate();
	}

	private void setOpen(int open) {
		// Clamps to 0..menu width; e.g. -20 gives 0 and 1000 gives 880.
		mOpen = Math.max(0, Math.min(open, getMenuWidth()));
		applyOpen();
	}

	private void animateTo(final int target) {
		if (mAnimator != null) {
			// Cancelling makes the old animator's listener see canceled, so it fires no opened
			// event.
			mAnimator.cancel();
			mAnimator = null;
		}
		// No animation when already there or not laid out; an open target still fires, even when
		// already open.
		if (mOpen == target || getWidth() == 0) {
			setOpen(target);
			if (target > 0) {
				fireOpened();
			}
			return;
		}
		final ValueAnimator animator = ValueAnimator.ofInt(mOpen, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpen((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clears the field only if no newer animation has replaced this one.
				if (mAnimator == animator) {
					mAnimator = null;
				}
				if (!canceled && target > 0) {
					fireOpened();
				}
			}
		});
		mAnimator = animator;
		animator.start();
	}

	private void fireOpened() {
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	/** Whether a touch at x on the content may start a drag. */
	private boolean isInTouchArea(float x) {
		// When open, only the uncovered content counts; in LEFT with mOpen 880 a touch needs x
		// above 880.
		if (mOpen > 0) {
			// only the uncovered part of the content
			return mMode == RIGHT ? x < getWidth() - mOpen : x > mOpen;
		}
		switch (mTouchModeAbove) {
			case TOUCHMODE_FULLSCREEN:
				return true;
			case TOUCHMODE_MARGIN:
				// Closed: LEFT takes x below mMargin, RIGHT x above width minus mMargin.
				return mMode == RIGHT ? x > getWidth() - mMargin : x < mMargin;
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mLastX = mDownX;
				// A tap with no drag ends in ACTION_UP closing the menu.
				mDragging = false;
				// a touch on the uncovered content of an open menu belongs to the menu
				return mOpen > 0 && isInTouchArea(mDownX);
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// E.g. slop 16: dx 20, dy 10 intercepts; dx 20, dy 30 leaves the touch to
				// children.
				if (isInTouchArea(mDownX) && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					// Resetting here keeps the slop distance out of the opening.
					mLastX = ev.getX();
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		int sign = mMode == RIGHT ? -1 : 1;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Outside the touch area the gesture is declined and later events of it do not
				// come here.
				return isInTouchArea(ev.getX());
			case MotionEvent.ACTION_MOVE:
				// Only horizontal slop is checked here, for gestures this view took on the down.
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// The finger takes over from any running animation.
					if (mAnimator != null) {
						mAnimator.cancel();
						mAnimator = null;
					}
					// E.g. LEFT, mOpen 100, last x 200, x 230 gives 130; in RIGHT the same move
					// gives 70.
					setOpen(mOpen + (int) (sign * (ev.getX() - mLastX)));
				}
				mLastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
				// A tap closes; a drag snaps to the nearer end, e.g. menu 880: mOpen 439 closes,
				// 440 opens.
				if (!mDragging || mOpen < getMenuWidth() / 2) {
					showContent();
				} else {
					showMenu();
				}
				mDragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					// Snaps only if a drag was running.
					animateTo(mOpen < getMenuWidth() / 2 ? 0 : getMenuWidth());
				}
				mDragging = false;
				return true;
			default:
				return true;
		}
	}

	/** Holds the content and draws it through the canvas transformer. */
	private class AboveView extends FrameLayout {

		AboveView(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			// Save and restore keep the transform from reaching later drawing.
			if (mTransformer != null && mOpen > 0) {
				canvas.save();
				mTransformer.transformCanvas(canvas, getPercentOpen());
				super.dispatchDraw(canvas);
				canvas.restore();
			} else {
				super.dispatchDraw(canvas);
			}
		}
	}
}
