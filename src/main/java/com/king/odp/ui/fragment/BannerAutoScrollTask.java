/*
 * Moves the banner pager forward by one page unless it has one page or fewer, or the user is
 * touching it. It then reschedules the fragment's autoScrollTask on the pager every 3500 ms while
 * autoScrolling is set.
 */
package com.king.odp.ui.fragment;

//自动滚动类
final class BannerAutoScrollTask implements Runnable{
    BannerAutoScrollTask(BannerFragment p){
        fragment = p;
    }

    @Override
    public final void run() {
            if(fragment.viewPager != null && fragment.viewPager.getAdapter() != null && fragment.viewPager.getAdapter().getCount() > 1 && !fragment.userTouching){
                // With 3 pages, items 0 and 1 step to 1 and 2, and item 2 wraps back to 0.
                if(fragment.viewPager.getCurrentItem() <  fragment.viewPager.getAdapter().getCount() - 1){
                    fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1, true);
                }else{
                    fragment.viewPager.setCurrentItem(0, true);
                }
            }
            if(fragment.viewPager != null){
                synchronized(this){
                    if(fragment.autoScrolling){
                        // Removing pending callbacks first keeps only one copy queued, so repeated
                        // runs don't stack extra timers.
                        fragment.viewPager.removeCallbacks(fragment.autoScrollTask);
                        fragment.viewPager.postDelayed(fragment.autoScrollTask, 3500L);
                    }
                }
            }
        
    }
    final BannerFragment fragment;
}
