/*
 * Holds the child views of one myrbt_list_item row; MyRBTListAdapter.getView finds them once and
 * reuses them through the row's tag when the view is recycled.
 */
package com.norrifen.ranan.ui.myrbt.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    public View itemTitleMain;
    public View contentViewMain;
    public TextView title;
    public TextView singer;
    public ImageView defaultIcon;
    public LinearLayout iconlay;
    public ImageView contentImg;
    public View deleteButton;
    public View actionContent;
    public View tonesAssginLayout;
}
