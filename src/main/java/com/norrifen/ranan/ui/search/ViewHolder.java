package com.norrifen.ranan.ui.search;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of a search result row, looked up once per inflated row.
 */
final class ViewHolder {
    public LinearLayout contentLayout;
    public RelativeLayout titleLayout;
    public TextView song;
    public TextView singer;
    public TextView titlePrefix;
    public TextView titleNum;
    public ImageView mAvatar;
    public ImageView preImgBtn;
    public TextView mDownTimeText;
}
