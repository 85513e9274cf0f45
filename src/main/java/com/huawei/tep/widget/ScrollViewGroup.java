package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/*
 * Lays its children side by side, one screen each, and pages between them by horizontal drags.
 */
public class ScrollViewGroup extends ViewGroup
{
    /**
     * Fling speed in px/s that moves to the next screen even on a short drag.
     */
    private static final int SNAP_VELOCITY = 600;
    
    private Scroller scroller;
    
    private VelocityTracker velocityTracker;
    
    private int touchSlop;
    
    private int currentScreen;
    
    private float lastMotionX;
    
    private float downX;
    
    private boolean dragging;
    
    private OnScreenChangeListener onScreenChangeListener;
    
    public ScrollViewGroup(Context context)
    {
        super(context);
        init(context);
    }
    
    public ScrollViewGroup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context)
    {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public int getCurrentScreenIndex()
    {
        return currentScreen;
    }
    
    public void setOnScreenChangeListener(OnScreenChangeListener listener)
    {
        onScreenChangeListener = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int width = r - l;
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE)
            {
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
        scrollTo(currentScreen * width, 0);
    }
    
    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastMotionX = downX;
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop)
                {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished())
                {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && currentScreen > 0)
                {
                    snapToScreen(currentScreen - 1);
                }
                else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1)
                {
                    snapToScreen(currentScreen + 1);
                }
                else
                {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }
    
    private void snapToDestination()
    {
        int width = getWidth();
        if (width > 0)
        {
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }
    
    /**
     * Scrolls to the given screen, kept within the children, and tells the listener when the
     * screen changes.
     */
    private void snapToScreen(int whichScreen)
    {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        if (whichScreen != currentScreen)
        {
            currentScreen = whichScreen;
            if (onScreenChangeListener != null)
            {
                onScreenChangeListener.onScreenChange(currentScreen);
            }
        }
    }
    
    /**
     * Told the index of the new current screen after a page change.
     */
    public interface OnScreenChangeListener
    {
        void onScreenChange(int currentIndex);
    }
}
