/*
 * Lays out its children vertically and gives each one a background drawable chosen by its
 * position, using the single, begin, middle or end resource. The private HierarchyChangeListener
 * is installed on the superclass in init. Every child add or remove therefore re-runs
 * setChildBackground over all children, then forwards the event to any listener the caller
 * registered. The four setters change only the stored resource ids, so a new style takes effect
 * the next time a child is added or removed.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.tep.R;

/**
 * 分组组合视图
 */
public class GroupedView extends LinearLayout
{
    /**
     * Drawable resource ids applied by position; init fills in the defaults and the setters
     * replace them.
     */
    private int mBackgroundResourceForSingle;
    private int mBackgroundResourceBegin;
    private int mBackgroundResourceMiddle;
    private int mBackgroundResourceEnd;
    
    protected OnHierarchyChangeListener mChangeListener;
    
    public GroupedView(Context context)
    {
        super(context);
        init();
    }
    
    public GroupedView(Context context, AttributeSet attr) 
    {
        super(context, attr);
        init(); 
    }
    
    /**
     * 初始化
     */
    private void init()
    {
        setOrientation(LinearLayout.VERTICAL);
        // Calls the superclass directly because this class's override only stores the listener and
        // would never install the restyling one.
        super.setOnHierarchyChangeListener(new HierarchyChangeListener());
        
        mBackgroundResourceForSingle = R.drawable.tep_grouped_bg_single;
        mBackgroundResourceBegin = R.drawable.tep_grouped_bg_begin;
        mBackgroundResourceMiddle = R.drawable.tep_grouped_bg_middle;
        mBackgroundResourceEnd = R.drawable.tep_grouped_bg_end;
    }
    
    /**
     * 设置存在唯一子项的布局样式
     */
    public void setBackgroundResourceForSingle(int resId)
    {
        mBackgroundResourceForSingle = resId;
    }

    /**
     * 设置布局首项的样式
     */
    public void setBackgroundResourceBegin(int resId)
    {
        mBackgroundResourceBegin = resId;
    }
    
    /**
     * 设置布局中间项的样式
     */
    public void setBackgroundResourceMiddle(int resId)
    {
        mBackgroundResourceMiddle = resId;
    }
    
    /**
     * 设置布局尾项的样式
     */
    public void setBackgroundResourceEnd(int resId)
    {
        mBackgroundResourceEnd = resId;
    }
    
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) 
    {
        // Stored rather than installed, so the internal listener stays in place and can forward
        // events here after restyling.
        mChangeListener = listener;
    }

    /**
     * 设置布局子项的样式
     */
    private void setChildBackground()
    {
        // Restyles every child by position, not just the one that changed. For 4 children the
        // result is begin, middle, middle, end; for 2 the loop is skipped, giving begin, end; for
        // 0 nothing is touched.
        int count = getChildCount();
        if (count == 1)
        {
            getChildAt(0).setBackgroundResource(mBackgroundResourceForSingle);
        }
        else if (count > 1)
        {
            getChildAt(0).setBackgroundResource(mBackgroundResourceBegin);

            for (int i = 1; i < count - 1; i++)
            {
                getChildAt(i).setBackgroundResource(mBackgroundResourceMiddle);
            }

            getChildAt(count - 1).setBackgroundResource(
                    mBackgroundResourceEnd);
        }
    }
    
    /**
     * 分层结构改变监听器
     */
    private class HierarchyChangeListener implements OnHierarchyChangeListener
    {
        public void onChildViewAdded(View parent, View child) 
        {
            // Restyling happens before forwarding, so the external listener sees the updated
            // backgrounds.
            setChildBackground();
            
            if (null != mChangeListener)
            {
                mChangeListener.onChildViewAdded(parent, child);
            }
        }
        
        public void onChildViewRemoved(View parent, View child) 
        {
            setChildBackground();
            
            if (null != mChangeListener)
            {
                mChangeListener.onChildViewRemoved(parent, child);
            }
        }
        
    }
       
}
