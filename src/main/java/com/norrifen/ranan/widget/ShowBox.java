/*
 * Hosts a growable list of views inside a scroll view whose height follows its content up to a
 * cap. The constructor inflates one content view and keeps the CustomLayout found inside it, and
 * callers then add and remove views through addViewToBox and removeViewFromBoxAt, which work on
 * that inner layout. After these changes calculateAndSetBoxHeight writes the inner layout's
 * height, capped at mMaxHeight, into this view's layout params. The inner layout's last child is
 * not counted as a box child, and new views are inserted before it. The box also tracks a selected
 * index, which it shifts as views are removed.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrifen.ranan.R;

public class ShowBox extends ScrollView {

    private static final String TAG = "ShowBox";
    private CustomLayout mCustomLayout;
    /**
     * A negative value means no cap, and then calculateAndSetBoxHeight leaves the height
     * untouched.
     */
    private int mMaxHeight = -1;
    /**
     * True when the last height calculation hit the cap; it decides whether adds or removes
     * trigger a recalculation.
     */
    private boolean reachMaxHeight = false;

    private int mCurrentSelectedIndex = -1; // index of the child currently
    // selected in this box.
    private OnChildRemovedListener mOnChildRemovedListener;
    private OnKeyListener mOnKeyListener;

    public ShowBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typed array is recycled right after the single dimension is read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ShowBox);
        mMaxHeight = a.getDimensionPixelSize(70, -1);
        a.recycle();

        // No parent is given to the inflater, and the addView call below succeeds only because the
        // box has no children yet. The inflated layout must contain mylayout as a CustomLayout, or
        // the cast fails.
        View contentView = LinearLayout.inflate(context,
                R.layout.in_chat_box, null);
        mCustomLayout = (CustomLayout) contentView.findViewById(R.id.mylayout);
        addView(contentView);

    }

    public ShowBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShowBox(Context context) {
        this(context, null);
    }

    public void addViewToBox(View child) {
        addViewToBox(child, getChildCountInBox());
    }

    public void addViewToBox(View child, int childIndex) {

        // The child's own params are kept when present; otherwise this scroll view's default
        // params are used.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            if (params == null) {
                throw new IllegalArgumentException(
                        "generateDefaultLayoutParams() cannot return null");
            }
        }

        addViewToBox(child, childIndex, params);
    }

    public void addViewToBox(View child, int childIndex,
                             ViewGroup.LayoutParams params) {
        int index = childIndex;
        // For example, with 3 box children an index of -1 or 10 becomes 3, which places the view
        // just before the trailing child.
        if (childIndex < 0 || childIndex > getChildCountInBox()) {
            // the last child of the layout always stays at the end
            index = getChildCountInBox();
        }

        mCustomLayout.addView(child, index, params);

        // Once capped, an add leaves the height at mMaxHeight, so it is not recalculated.
        if (!reachMaxHeight)
            calculateAndSetBoxHeight();
    }

    public void removeViewFromBoxAt(int index) {
        // The selection is adjusted before the range check. For example, with index 3 selected,
        // removing 1 moves it to 2, and removing 3 clears it to -1.
        if (mCurrentSelectedIndex == index) {
            mCurrentSelectedIndex = -1;
        } else if (mCurrentSelectedIndex > index) {
            mCurrentSelectedIndex--;
        }
        if (index >= 0 && index < getChildCountInBox()) {
            removeViewFromBox(mCustomLayout.getChildAt(index));
        }
    }

    private void removeViewFromBox(View view) {

        mCustomLayout.removeView(view);

        if (reachMaxHeight)
            calculateAndSetBoxHeight();
    }

    private void calculateAndSetBoxHeight() {
        // It also returns early before layout params exist, for example before the box is attached
        // to a parent.
        if (mMaxHeight < 0 || mCustomLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp == null) {
            return;
        }
        int height = mCustomLayout.getLayoutHeight();

        // For example, with a cap of 300 px, content of 450 sets 300 and marks the cap reached,
        // while content of 200 sets 200.
        if (height >= mMaxHeight) {
            lp.height = mMaxHeight;
            reachMaxHeight = true;
        } else {
            lp.height = height;
            reachMaxHeight = false;
        }
    }

    /**
     * Recalculates regardless of the cap flag, for use when children change size without being
     * added or removed.
     */
    public void reSizeHeight() {
        calculateAndSetBoxHeight();
    }

    public View getChildAtBox(int index) {
        return mCustomLayout.getChildAt(index);
    }

    public int getChildCountInBox() {
        // Leaves out the inner layout's trailing child, so an empty box gives 0.
        return mCustomLayout.getChildCount() - 1;
    }

    public int getLayoutWidth() {
        return mCustomLayout.getLayoutWidth();
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    @Override
    public void addView(View child) {
        // A ScrollView holds one child; that slot goes to the content view in the constructor, and
        // after that every direct add throws.
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "Do not use 'addView', use 'addViewToBox' instead!");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "Do not use 'addView', use 'addViewToBox' instead!");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "Do not use 'addView', use 'addViewToBox' instead!");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "Do not use 'addView', use 'addViewToBox' instead!");
        }
        super.addView(child, index, params);
    }

    public interface OnChildRemovedListener {
        public void onChildRemoved(View child, int index);
    }

    public OnChildRemovedListener getOnChildRemovedListener() {
        return mOnChildRemovedListener;
    }

    public void setOnChildRemovedListener(
            OnChildRemovedListener mOnChildRemovedListener) {
        // The listener is only stored here and handed back by the getter.
        this.mOnChildRemovedListener = mOnChildRemovedListener;
    }

    public OnKeyListener getEditOnKeyListener() {
        return mOnKeyListener;
    }

    public void setEditOnKeyListener(OnKeyListener mOnKeyListener) {
        this.mOnKeyListener = mOnKeyListener;
    }

    public int getCurrentSelectedIndex() {
        return mCurrentSelectedIndex;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        // No range check; the value is kept as given until a removal shifts or clears it.
        this.mCurrentSelectedIndex = currentSelectedIndex;
    }
}
