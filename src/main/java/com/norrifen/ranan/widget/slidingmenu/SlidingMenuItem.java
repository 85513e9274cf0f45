/*
 * Describes one sliding-menu row and inflates its view in one of three ways. A layout-only row
 * gets just its selected state set, a separator layout is returned as is, and an icon-and-text
 * layout is filled from image and string resources. The layout used depends on whether the row is
 * selected, and a layout id of zero or less yields no view. The class object the row carries is
 * handed back unchanged by getClassz.
 */
package com.norrifen.ranan.widget.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.ranan.R;

public class SlidingMenuItem {

    private static final int MENU_CONSTRUCT_TYPE_BY_LAYOUT = 1;
    private static final int MENU_CONSTRUCT_TYPE_BY_ITEM   = 2;
    private static final int MENU_CONSTRUCT_TYPE_SEPARATOR = 3;
    /**
     * Fixed by the constructor that was used, and chooses the branch taken in getMenuView.
     */
    private final int menuConstructType;

    private final int menuNormalLayoutId, menuSelectedLayoutId;
    private final int mNormalImgResId, mSelectedImgResId, mTextResId;
    private final Class<?> classz;


    /**
     * The separator line
     * @param separatorLayout : The layout of the separator
     */
    public SlidingMenuItem(final int separatorLayout){
        // A separator uses the same layout for both states, so selection never changes how it
        // looks.
        menuNormalLayoutId = separatorLayout;
        menuSelectedLayoutId = separatorLayout;
        menuConstructType = MENU_CONSTRUCT_TYPE_SEPARATOR;
        mNormalImgResId = mSelectedImgResId = mTextResId = 0;
        classz = null;
    }

    public SlidingMenuItem(Class<?> classz, int menuNormalLayoutId, int menuSelectedLayoutId) {
        this.classz = classz;
        this.menuNormalLayoutId = menuNormalLayoutId;
        this.menuSelectedLayoutId = menuSelectedLayoutId;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_LAYOUT;
        mNormalImgResId = mSelectedImgResId = mTextResId = 0;
    }

    public SlidingMenuItem(Class<?> classz, int mNormalImgResId, int mSelectedImgResId, int mTextResId) {
        this.classz = classz;
        this.mNormalImgResId = mNormalImgResId;
        this.mSelectedImgResId = mSelectedImgResId;
        this.mTextResId = mTextResId;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_ITEM;

        // Default icon-and-text layouts
        menuNormalLayoutId = R.layout.slidingmenu_item_normal;
        menuSelectedLayoutId = R.layout.slidingmenu_item_selected;
    }

    public SlidingMenuItem(Class<?> classz, int mNormalImgResId, int mSelectedImgResId, int mTextResId,
            int menuNormalLayoutId, int menuSelectedLayoutId) {
        this.classz = classz;
        this.mNormalImgResId = mNormalImgResId;
        this.mSelectedImgResId = mSelectedImgResId;
        this.mTextResId = mTextResId;
        menuConstructType = MENU_CONSTRUCT_TYPE_BY_ITEM;
        this.menuNormalLayoutId = menuNormalLayoutId;
        this.menuSelectedLayoutId = menuSelectedLayoutId;
    }

    public Class<?> getClassz() {
        return classz;
    }

    /**
     * Always inflates a fresh view with no parent and never uses convertView, so rows are not
     * recycled.
     */
    public View getMenuView(Context context, View convertView, boolean isSelected) {

        int resource = isSelected ? menuSelectedLayoutId : menuNormalLayoutId;
        // A layout id of zero or less, if a caller passes one, skips inflation and returns null to
        // the adapter.
        if (resource > 0) {
            View menuView = View.inflate(context, resource, null);
            if (menuConstructType == MENU_CONSTRUCT_TYPE_BY_LAYOUT){
                menuView.setSelected(isSelected);
                return menuView;
            } else if (menuConstructType == MENU_CONSTRUCT_TYPE_SEPARATOR){
                return menuView;
            } else {
                // Icon-and-text layouts must contain views with the ids menuText and menuIcon.
                // Otherwise these lookups return null and the calls below throw.
                TextView menuTv = (TextView) menuView.findViewById(R.id.menuText);
                ImageView menuIv = (ImageView) menuView.findViewById(R.id.menuIcon);
                if (isSelected) {
                    menuIv.setImageResource(mSelectedImgResId);
                } else {
                    menuIv.setImageResource(mNormalImgResId);
                }
                menuTv.setText(mTextResId);
                // Marks the row as selected so that state-dependent drawables in the layout can
                // react, as in the layout-only branch.
                menuView.setSelected(isSelected);
                return menuView;
            }
        } else {
            return null;
        }
    }
}
