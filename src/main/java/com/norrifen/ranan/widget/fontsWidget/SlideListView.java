package com.norrifen.ranan.widget.fontsWidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * List whose rows slide sideways to uncover an action (e.g. a delete button) laid out just
 * outside the row: beyond its right edge in mode 2 (swipe left), beyond its left edge in mode 1
 * (swipe right). A row with nothing outside its bounds (a title row, a header) does not slide.
 * One row at a time stays open; a touch anywhere else slides it back.
 */
public class SlideListView extends ListView {

    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;

    private int mMode = MODE_RIGHT;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private View mTouchRow;
    private int mTouchRowWidth;
    private boolean mSliding;
    /** The gesture only closed the open row and goes no further. */
    private boolean mSwallow;
    /** The row left open, or null. */
    private View mSlidedRow;
    /** The adapter position of the open row. */
    private int mSlidedPosition;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 1: rows slide right (action on the left); 2: rows slide left (action on the right).
     */
    public void initSlideMode(int mode) {
        mMode = mode;
    }

    /**
     * Whether a row is slid open.
     */
    public boolean isSlided() {
        return mSlidedRow != null;
    }

    /**
     * Slides the open row back.
     */
    public void slideBack() {
        if (mSlidedRow != null) {
            scrollRow(mSlidedRow, 0);
            mSlidedRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSliding = false;
            mSwallow = false;
            mTouchRow = getRowAt((int) mDownX, (int) mDownY);
            mTouchRowWidth = mTouchRow == null ? 0 : outside(mTouchRow);
            if (mSlidedRow != null && mTouchRow != mSlidedRow && !isOnAction(mSlidedRow, mDownX, mDownY)) {
                slideBack();
                mSwallow = true;
            }
        }
        if (mSwallow) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            mSliding = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSliding && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            mSliding = true;
        }
        if (!mSliding) {
            return super.onTouchEvent(ev);
        }
        int sign = mMode == MODE_LEFT ? -1 : 1;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (sign * (mDownX - ev.getX()));
                if (mTouchRow == mSlidedRow) {
                    scroll += mTouchRowWidth;
                }
                scroll = Math.max(0, Math.min(scroll, mTouchRowWidth));
                mTouchRow.scrollTo(sign * scroll, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSliding = false;
                if (Math.abs(mTouchRow.getScrollX()) > mTouchRowWidth / 2) {
                    if (mSlidedRow != null && mSlidedRow != mTouchRow) {
                        slideBack();
                    }
                    scrollRow(mTouchRow, sign * mTouchRowWidth);
                    mSlidedRow = mTouchRow;
                    mSlidedPosition = getPositionForView(mTouchRow);
                } else {
                    scrollRow(mTouchRow, 0);
                    if (mSlidedRow == mTouchRow) {
                        mSlidedRow = null;
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Called whenever the list scrolls or lays out its rows. Once the open row's view has left
     * the screen or shows another position, it is closed, so a reused view never shows opened.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSlidedRow != null && getPositionForView(mSlidedRow) != mSlidedPosition) {
            mSlidedRow.scrollTo(0, 0);
            mSlidedRow = null;
        }
    }

    private boolean startsSlide(MotionEvent ev) {
        if (mTouchRow == null || mTouchRowWidth == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        boolean opening = mMode == MODE_LEFT ? dx > 0 : dx < 0;
        return opening || mTouchRow == mSlidedRow;
    }

    /** The adapter row under (x, y); headers and footers are no rows. */
    private View getRowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** Whether (x, y) falls on the uncovered action of an open row. */
    private boolean isOnAction(View row, float x, float y) {
        if (y < row.getTop() || y >= row.getBottom()) {
            return false;
        }
        int width = Math.abs(row.getScrollX());
        return mMode == MODE_LEFT ? x < row.getLeft() + width : x >= row.getRight() - width;
    }

    /** How far the row's visible content reaches outside it on the side of the mode. */
    private int outside(View view) {
        if (!(view instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) view;
        int max = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            int out = mMode == MODE_LEFT ? -child.getLeft() : child.getRight() - group.getWidth();
            int inner = outside(child);
            int innerOut = inner == 0 ? 0 : (mMode == MODE_LEFT ? inner - child.getLeft()
                    : inner + child.getRight() - group.getWidth());
            max = Math.max(max, Math.max(out, innerOut));
        }
        return max;
    }

    private void scrollRow(final View row, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(row.getScrollX(), to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                row.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
