package com.king.odp.ui.fragment;

//自动滚动类
final class BannerAutoScrollTask implements Runnable{
    BannerAutoScrollTask(BannerFragment p){
        outer$ = p;
    }

    @Override
    public final void run() {
            // No page change with zero or one page or while the user is touching; rescheduling
            // below still happens.
            if(outer$.viewPager != null && outer$.viewPager.getAdapter() != null && outer$.viewPager.getAdapter().getCount() > 1 && !outer$.userTouching){
                // Moves one page ahead and wraps from the last page to page 0. For example, with 4
                // pages, item 3 goes to 0.
                if(outer$.viewPager.getCurrentItem() <  outer$.viewPager.getAdapter().getCount() - 1){
                    outer$.viewPager.setCurrentItem(outer$.viewPager.getCurrentItem() + 1, true);
                }else{
                    outer$.viewPager.setCurrentItem(0, true);
                }
            }
            if(outer$.viewPager != null){
                synchronized(this){
                    if(outer$.autoScrolling){
                        // Removing before posting leaves at most one pending run, spaced 3500 ms
                        // apart.
                        outer$.viewPager.removeCallbacks(outer$.autoScrollTask);
                        outer$.viewPager.postDelayed(outer$.autoScrollTask, 3500L);
                    }
                }
            }
        
    }
    final BannerFragment outer$;
}
