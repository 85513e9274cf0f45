/*
 * Advances the main fragment's guide pager one page per click. It hides the pager on the last page
 * or when there are no pages.
 */
package com.king.odp.ui.fragment;

import android.view.View;

final class MainBannerNextListener implements View.OnClickListener {
    final MainFragment fragment;
    
    MainBannerNextListener(MainFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View arg0) {
        if (fragment.guideAdapter.getCount() > 0) {
            // With 3 pages, clicks on pages 0 and 1 move forward, and a click on page 2 hides the
            // pager.
            if (fragment.viewPager.getCurrentItem() < fragment.guideAdapter.getCount() - 1) {
                fragment.viewPager.setCurrentItem(fragment.viewPager.getCurrentItem() + 1);
                return;
            }
        }
        fragment.viewPager.setVisibility(View.GONE);
    }
}
