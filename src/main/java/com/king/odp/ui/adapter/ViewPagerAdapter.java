package com.king.odp.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * View pager adapter.
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> mViews = null;
	private List<CharSequence> mTitles = null;

	/**
	 * Instantiates a new view pager adapter.
	 * 
	 * @param listViews
	 *            the list views
	 */
	public ViewPagerAdapter(List<View> listViews) {
		this.mViews = listViews;
	}

	/**
	 * Instantiates a new view pager adapter.
	 * 
	 * @param listViews
	 *            the list views
	 * @param titles
	 *            the titles
	 */
	public ViewPagerAdapter(List<View> listViews,
			List<CharSequence> titles) {
		this.mViews = listViews;
		this.mTitles = titles;
	}

	/**
	 * Only the pager loses the view; the list keeps it, so instantiateItem can add the same view
	 * again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mViews.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (mViews == null) {
			return 0;
		}
		return mViews.size();
	}

	/**
	 * The page view itself is the key returned here, which isViewFromObject matches by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are used only when the list is non-empty; it must then hold an entry for every
		// page position.
		if (mTitles != null && mTitles.size() != 0) {
			return mTitles.get(position);
		} else {
			return super.getPageTitle(position);
		}
	}

	/**
	 * Gets the list views.
	 * 
	 * @return the list views
	 */
	public List<View> getListViews() {
		return mViews;
	}

	/**
	 * Sets the list views.
	 * 
	 * @param mViews
	 *            the new list views
	 */
	public void setListViews(List<View> mViews) {
		this.mViews = mViews;
	}

}
