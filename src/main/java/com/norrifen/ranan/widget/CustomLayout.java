/*
 * A flow layout that places visible children left to right and wraps to a new row when the next
 * child does not fit before the right inset. Each row is as tall as its tallest child, and rows
 * are separated by the vertical spacing. onMeasure runs this row walk to find the total height,
 * and onLayout repeats the same walk to position the children. getLayoutHeight runs the walk again
 * without laying anything out. getLayoutWidth works on a single row and hides the children that
 * overflow it.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norrifen.ranan.R;

public class CustomLayout extends ViewGroup {
    /**
     * The lowest height the layout reports; with no children it is the whole height.
     */
    private int mMinHeight = 0;

    private int mHorizontalSpacing = 0;

    private int mVerticalSpacing = 0;

    /**
     * The shared inset for each side whose own value is not set.
     */
    private int mPadding = 0;

    private int mPaddingLeft = 0;

    private int mPaddingRight = 0;

    private int mPaddingTop = 0;

    private int mPaddingBottom = 0;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomLayout);
        // Attributes are read by position in R.styleable.CustomLayout, so these indexes must stay
        // in step with the styleable's order.
        mMinHeight = ta.getDimensionPixelSize(1, 0);
        mHorizontalSpacing = ta.getDimensionPixelSize(0, 0);
        mVerticalSpacing = ta.getDimensionPixelSize(7, 0);
        // A default of -1 marks the attribute as unset; any value that is not positive becomes 0.
        mPadding = ta.getDimensionPixelSize(2, -1);
        mPadding = mPadding > 0 ? mPadding : 0;

        int marginLeft = ta.getDimensionPixelSize(4, -1);
        int marginRight = ta.getDimensionPixelSize(5, -1);
        int marginTop = ta.getDimensionPixelSize(6, -1);
        int marginBottom = ta.getDimensionPixelSize(3, -1);

        // A side's own value wins when it is 0 or more; otherwise mPadding applies. For example,
        // with padding 8 and no left value, the left inset is 8, while an explicit top of 0 gives
        // 0.
        mPaddingLeft = marginLeft < 0 ? mPadding : marginLeft;
        mPaddingRight = marginRight < 0 ? mPadding : marginRight;
        mPaddingTop = marginTop < 0 ? mPadding : marginTop;
        mPaddingBottom = marginBottom < 0 ? mPadding : marginBottom;

        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = mPaddingLeft;
        int childTop = mPaddingTop;
        int childWidth = 0;
        int childHeight = 0;
        int rowHeight = 0;
        int paramsRight = mPaddingRight;

        int count = getChildCount();
        int preIndex = -1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            int width = getWidth();
            // With preIndex at -1, getChildAt returns null, so the first visible child does not
            // advance childLeft.
            View preChild = getChildAt(preIndex);
            if (i > 0 && preChild != null) {
                // Moves past the previous visible child: with a left inset of 10, a previous width
                // of 50 and a spacing of 5, the next child starts at 65.
                childLeft += preChild.getMeasuredWidth() + mHorizontalSpacing;
            }

            // Wraps when the child and the right inset do not fit in the remaining width. For
            // example, with width 200, childLeft 150, a child 60 wide and a right inset of 10, 50
            // < 70, so it wraps. A child already at the row start never wraps, so an overly wide
            // child gets a row to itself.
            if (width - childLeft < childWidth
                    + paramsRight
            && childLeft != mPaddingLeft
                    && preIndex != -1) {
                // The row step uses the tallest child of the row.
                childTop += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                childLeft = mPaddingLeft;
            }

            // Uses the sizes from onMeasure, so layout only places children and never resizes
            // them.
            child.layout(childLeft, childTop, childLeft + childWidth, childTop
                    + childHeight);
            rowHeight = Math.max(rowHeight, childHeight);
            preIndex = i;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childLeft = mPaddingLeft;
        int childTop = mPaddingTop;
        int childWidth = 0;
        int childHeight = 0;// the last child's height.
        int rowHeight = 0;
        int paramsRight = mPaddingRight;

        int count = getChildCount();
        // With no children, the height is exactly mMinHeight whatever the parent asks.
        if (count == 0) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(mMinHeight, MeasureSpec.EXACTLY));
            return;
        }

        // Measures itself first so that getMeasuredWidth gives the width to wrap against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        int preIndex = -1;
        int resultHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // A spec of 0 is UNSPECIFIED with size 0, so the child reports its natural size.
                child.measure(0, 0);
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                if (i > 0 && preIndex != -1) {
                    View preChild = getChildAt(preIndex);
                    childLeft += preChild.getMeasuredWidth() + mHorizontalSpacing;
                }

                if (width - childLeft < childWidth
                        + paramsRight
                        && childLeft != mPaddingLeft
                        && preIndex != -1) {
                    childTop += rowHeight + mVerticalSpacing;
                    rowHeight = 0;
                    childLeft = mPaddingLeft;
                }

                // A child wider than the inner width is measured again with the parent spec
                // reduced by both insets. The mode bits stay the same, so AT_MOST 300 with insets
                // of 10 and 10 becomes AT_MOST 280.
                if (width - mPaddingLeft - mPaddingRight < childWidth) {
                    child.measure(widthMeasureSpec - mPaddingLeft - mPaddingRight,
                            0);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                }
                rowHeight = Math.max(rowHeight, childHeight);
                // Tracks the bottom of the current row plus the bottom inset; once the loop ends,
                // this is the content height.
                resultHeight = childTop + rowHeight + mPaddingBottom;
                preIndex = i;
            }
            // The last child, visible or not, fills the rest of its row and fixes the final height.
            if (i == count - 1) {
                child.measure(MeasureSpec.makeMeasureSpec(width - childLeft
                        - mPaddingRight, MeasureSpec.EXACTLY), 0);
                // For example, rows ending at 120 with a minimum of 150 give an exact height of
                // 150.
                super.onMeasure(
                        widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(
                                Math.max(resultHeight,
                                        mMinHeight), MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Repeats the onMeasure row walk without re-measuring overly wide children and without the
     * last-child step. It uses getWidth, so it reflects the current laid-out width. With no
     * children it returns the larger of the current height and the minimum.
     */
    public int getLayoutHeight() {
        int childLeft = mPaddingLeft;
        int childTop = mPaddingTop;
        int childWidth = 0;
        int childHeight = 0;
        int resultHeight = 0;
        int rowHeight = 0;
        int paramsRight = mPaddingRight;

        int count = getChildCount();
        if (count == 0) {
            return Math.max(getHeight(), mMinHeight);
        }

        int preIndex = -1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            child.measure(0, 0);
            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            int width = getWidth();
            View preChild = getChildAt(preIndex);
            if (i > 0 && preChild != null) {
                childLeft += preChild.getMeasuredWidth() + mHorizontalSpacing;
            }

            if (width - childLeft < childWidth + paramsRight
                    && childLeft != mPaddingLeft && preIndex != -1) {
                childTop += rowHeight + mVerticalSpacing;
                rowHeight = 0;
                childLeft = mPaddingLeft;
            }

            rowHeight = Math.max(rowHeight, childHeight);
            resultHeight = childTop + rowHeight + mPaddingBottom;
            preIndex = i;
        }
        return Math.max(resultHeight, mMinHeight);
    }

    /**
     * Adds each child's width plus the spacing to the left and right insets, skipping the last
     * child. The first child whose running total passes getWidth, and every child after it, is set
     * GONE; the others are set VISIBLE. With width 200, insets of 10 and 10, a spacing of 5 and
     * three children 80 wide followed by a last child, the totals are 105, 190 and 275, so only
     * the third is hidden, and 275 is returned.
     */
    public int getLayoutWidth() {
        int childLeft = mPaddingLeft;
        int childWidth = 0;
        int resultWidth = mPaddingRight + childLeft;

        int count = getChildCount();
        if (count == 0) {
            return resultWidth;
        }

        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            child.measure(0, 0);
            childWidth = child.getMeasuredWidth();
            int width = getWidth();

            resultWidth += childWidth + mHorizontalSpacing;
            if (resultWidth > width) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
        return resultWidth;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    /**
     * None of the setters request a new layout; their values apply on the next measure and layout
     * pass.
     */
    public void setMinHeight(int min) {
        mMinHeight = min;
    }

    public void setHorizontalSpacing(int width) {
        mHorizontalSpacing = width;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    public void setVerticalSpacing(int mVerticalSpacing) {
        this.mVerticalSpacing = mVerticalSpacing;
    }

    public int getMargin() {
        return mPadding;
    }

    public void setMargin(int mPadding) {
        // Changes only the shared value; the per-side insets were derived in the constructor and
        // keep their values.
        this.mPadding = mPadding;
    }

    public int getMarginLeft() {
        return mPaddingLeft;
    }

    public void setMarginLeft(int mPaddingLeft) {
        this.mPaddingLeft = mPaddingLeft;
    }

    public int getMarginRight() {
        return mPaddingRight;
    }

    public void setMarginRight(int mPaddingRight) {
        this.mPaddingRight = mPaddingRight;
    }

    public int getMarginTop() {
        return mPaddingTop;
    }

    public void setMarginTop(int mPaddingTop) {
        this.mPaddingTop = mPaddingTop;
    }

    public int getMarginBottom() {
        return mPaddingBottom;
    }

    public void setMarginBottom(int mPaddingBottom) {
        this.mPaddingBottom = mPaddingBottom;
    }
}
