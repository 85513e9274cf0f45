/*
 * Shows one indicator image per page of a ScrollViewGroup, with the current page drawn in a
 * selected style. bindScrollViewGroup takes the page count from the group's child count once. It
 * builds the indicators for the current screen, then registers a screen-change callback that
 * rebuilds them on each change. Pages added to the group later are not counted unless
 * bindScrollViewGroup is called again.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.tep.R;

/*
 * The control view of page.
 */
public class PageControlView extends LinearLayout
{
	private Context context;
    /**
     * Page count captured at bind time; generatePageControl loops over it.
     */
    private int count;

    public PageControlView(Context context) 
    {
        super(context);
        init(context);
    }
    
    public PageControlView(Context context, AttributeSet attr) 
    {
        super(context, attr);
        init(context); 
    }
    
    /**
     * Initalization method
     */
    private void init(Context context)
    {
    	this.context = context;
    }
    
    /**
     * Bind to the ScrollViewGroup
     * @param scrollViewGroup
     */
    public void bindScrollViewGroup(ScrollViewGroup scrollViewGroup)
    {
        // Must be set before generatePageControl, whose loop reads it.
        count = scrollViewGroup.getChildCount();
        generatePageControl(scrollViewGroup.getCurrentScreenIndex());
        
        scrollViewGroup.setOnScreenChangeListener(new ScrollViewGroup.OnScreenChangeListener() 
        {
            public void onScreenChange(int currentIndex) 
            {
                generatePageControl(currentIndex);
            }
        });
    }
    
    /**
     * Rebuild the page indicator dots, highlighting the current screen
     */
    private void generatePageControl(int index) 
    {
    	// Clears the old indicators so repeated rebuilds don't pile up. For count 3 and index 1,
    	// this yields six children: dot, spacer, selected dot, spacer, dot, spacer. An index
    	// outside 0..count-1 leaves every dot unselected.
    	removeAllViews();
    	
        for (int i = 0; i < count; i++) 
        {
            ImageView pageControl = new ImageView(context);
            ImageView noneView = new ImageView(context);
            noneView.setImageResource(R.drawable.tep_noneview);
           
            if (index == i) 
            {
            	pageControl.setImageResource(R.drawable.tep_dotbg_seleted);
            }
            else 
            {
                pageControl.setImageResource(R.drawable.tep_dotbg);
            }
            
            addView(pageControl);
            // A spacer image follows every dot, including the last.
            addView(noneView);
        }
        
        
    }
    
}
