package com.king.odp.ui.fragment;

import android.view.View;

/**
 * Advances the banner by one page. On the last page, or when the adapter is empty, it hides the
 * pager instead.
 */
final class MainBannerNextListener implements View.OnClickListener {
    final MainFragment fragment;
    
    MainBannerNextListener(MainFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View arg0) {
        if (fragment.getGuideAdapter().getCount() > 0) {
            if (fragment.getViewPager().getCurrentItem() < fragment.getGuideAdapter().getCount() - 1) {
                fragment.getViewPager().setCurrentItem(fragment.getViewPager().getCurrentItem() + 1);
                return;
            }
        }
        fragment.getViewPager().setVisibility(View.GONE);
    }
}
