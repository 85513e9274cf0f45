/*
 * Tracks one number, mOffset: how far both children are shifted down from their rest position.
 * dispatchTouchEvent decides once per gesture whether to take over. While pulling, it turns finger
 * movement into half as many pixels of offset and passes the result to setOffset. On release,
 * release() picks a target and animateTo drives setOffset there frame by frame. setOffset moves
 * the children and fires onShow/onHide and the out/in state changes, so the listeners behave the
 * same whether the finger or an animation moves the offset. onLayout places the children from
 * mOffset and then notifies the layout listeners.
 */
package com.norrifen.ranan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container. Its first child is the action view (arrow, note, progress), kept
 * just above the top edge; its second child is the content. Pulling down while the content is at
 * its top moves both down. Crossing the action view's height tells the state listener "out",
 * going back "in". Releasing when out calls onSnapToTop: if the listener has enabled stopping in
 * the action view, the action view stays shown until hideActionView; otherwise it slides away.
 */
public class PullRefreshLayout extends ViewGroup {

    /** Pulling is handled only while this is true. */
    public boolean isSlideAble = true;

    /**
     * Both listeners are optional; every call to them is guarded by a null check.
     */
    private OnPullListener mPullListener;
    private OnPullStateListener mPullStateListener;
    /**
     * onLayout iterates over a copy of this list, so a listener may remove itself during its
     * callback.
     */
    private final List<LayoutListener> mLayoutListeners = new ArrayList<LayoutListener>();

    /**
     * Read only when the finger is released, in release().
     */
    private boolean mEnableStopInActionView;
    /**
     * The last state reported to the state listener, so onPullOut and onPullIn fire only when it
     * changes.
     */
    private boolean mPullOut;
    /**
     * True from the move that starts a pull until up or cancel; during that time moves are
     * consumed here and do not reach the children.
     */
    private boolean mPulling;
    /**
     * Zero when at rest, and never negative, because every path clamps it or animates toward 0 or
     * the action height.
     */
    private int mOffset;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;
    /**
     * Non-null only while an animation runs; no new pull may start during that time.
     */
    private ValueAnimator mAnimator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnPullListener {
        void onSnapToTop();

        void onShow();

        void onHide();
    }

    public interface OnPullStateListener {
        void onPullOut();

        void onPullIn();
    }

    /**
     * Told after each layout pass.
     */
    public interface LayoutListener {
        void onLayout();
    }

    public void setOnActionPullListener(OnPullListener listener) {
        mPullListener = listener;
    }

    public void setOnPullStateChangeListener(OnPullStateListener listener) {
        mPullStateListener = listener;
    }

    public void removeLayoutListener(LayoutListener listener) {
        mLayoutListeners.remove(listener);
    }

    /**
     * Whether a release past the action view leaves the action view shown.
     */
    public void setEnableStopInActionView(boolean enable) {
        mEnableStopInActionView = enable;
    }

    public boolean isPullOut() {
        return mPullOut;
    }

    /**
     * Slides the action view away.
     */
    public void hideActionView() {
        animateTo(0);
    }

    private View getActionView() {
        // With a single child, that child is the content and there is no action view. The action
        // height is then 0, so release always returns to 0.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View getContentView() {
        return getChildCount() > 1 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    private int getActionHeight() {
        View action = getActionView();
        // This is the measured height, which is 0 before the first measure pass.
        return action == null ? 0 : action.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View action = getActionView();
        if (action != null) {
            // The action view gets the exact width but an unspecified height, so it takes its own
            // natural height.
            measureChild(action, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        View content = getContentView();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The sizes are taken from the specs whatever their mode is.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View action = getActionView();
        if (action != null) {
            // The action view's bottom edge sits at mOffset. Example for a 120 px action view:
            // offset 0 places it at −120..0, hidden above, and offset 120 shows it fully.
            action.layout(0, mOffset - action.getMeasuredHeight(), width, mOffset);
        }
        View content = getContentView();
        if (content != null) {
            content.layout(0, mOffset, width, mOffset + content.getMeasuredHeight());
        }
        for (LayoutListener listener : new ArrayList<LayoutListener>(mLayoutListeners)) {
            listener.onLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                // Each gesture starts out not pulling.
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta from the previous event, not from the down point; it is negative when
                // the finger moves up.
                float dy = y - mLastY;
                mLastY = y;
                // A pull can start only once per gesture, only while isSlideAble is set and no
                // animation is running.
                if (!mPulling && isSlideAble && (mAnimator == null || !mAnimator.isRunning())) {
                    // Starts pulling down only after moving more than the touch slop from the down
                    // point, and only while the content is already at its top.
                    boolean down = y - mDownY > mTouchSlop && !canContentScrollUp();
                    // Starts pushing back up only when there is an offset to take away.
                    boolean backUp = mOffset > 0 && mDownY - y > mTouchSlop;
                    if (down || backUp) {
                        mPulling = true;
                        // The children get a cancel so they can drop their pressed state or their
                        // own scrolling before this view takes over the moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    // The movement is halved. Example: dy 7 gives step 3, and mLastY is moved back
                    // by 1 so the leftover pixel counts on the next move. dy −5 gives step −2, and
                    // the leftover −1 is carried the same way.
                    int step = (int) (dy / 2);
                    mLastY -= dy - step * 2;
                    // Clamped at 0, so pushing back up stops at the rest position.
                    setOffset(Math.max(0, mOffset + step));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // The pulling flag is cleared before release() so that the next gesture starts
                    // fresh; the up or cancel event is consumed.
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canContentScrollUp() {
        View content = getContentView();
        // canScrollVertically(-1) is true while the content can still scroll toward its top,
        // meaning it is not at the top yet.
        return content != null && content.canScrollVertically(-1);
    }

    private void release() {
        int actionHeight = getActionHeight();
        // Example with a 120 px action view: releasing at 130 calls onSnapToTop and then settles
        // at 120 or 0, depending on mEnableStopInActionView. Releasing at 100 goes back to 0
        // without the callback.
        if (actionHeight > 0 && mOffset >= actionHeight) {
            if (mPullListener != null) {
                mPullListener.onSnapToTop();
            }
            animateTo(mEnableStopInActionView ? actionHeight : 0);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            // Cancelling ends the old animation, and its end listener clears mAnimator. If the
            // offset is already at the target, no new animation starts.
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setOffset, so the listeners are called during
                // animations as well.
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared here so that dispatchTouchEvent allows pulls again.
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        int old = mOffset;
        // An unchanged offset fires no callbacks.
        if (offset == old) {
            return;
        }
        mOffset = offset;
        View action = getActionView();
        if (action != null) {
            // The children are shifted by the difference instead of being laid out again. onLayout
            // also uses mOffset, so the next layout pass puts them in the same place.
            action.offsetTopAndBottom(offset - old);
        }
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(offset - old);
        }
        invalidate();

        // onShow fires when leaving 0 and onHide when returning to it. The two cannot both apply
        // in one call, because an unchanged offset has already returned.
        if (old == 0 && mPullListener != null) {
            mPullListener.onShow();
        } else if (offset == 0 && mPullListener != null) {
            mPullListener.onHide();
        }
        int actionHeight = getActionHeight();
        // Out means the offset is at least the action view's height; without an action view the
        // state is never out.
        boolean out = actionHeight > 0 && offset >= actionHeight;
        if (out != mPullOut) {
            mPullOut = out;
            if (mPullStateListener != null) {
                if (out) {
                    mPullStateListener.onPullOut();
                } else {
                    mPullStateListener.onPullIn();
                }
            }
        }
    }
}
