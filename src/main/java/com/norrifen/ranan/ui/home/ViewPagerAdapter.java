package com.norrifen.ranan.ui.home;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of page views; the paging itself is the ODP module's adapter.
 */
public class ViewPagerAdapter extends com.king.odp.ui.adapter.ViewPagerAdapter {

    public ViewPagerAdapter(Context context, List<View> views) {
        super(views);
    }
}
