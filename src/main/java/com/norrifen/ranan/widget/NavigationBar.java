/*
 * A horizontal navigation bar built from a list of item descriptors. Callers add items and then
 * call notifyDataSetChanged, which discards and rebuilds every child view. Separators get a fixed
 * 1px width, and buttons share the remaining width equally. Each button shows an icon and title,
 * is marked selected when its itemIndex equals selectIndex, and reports its itemIndex to the
 * listener on click. updateItem and setSelect change a descriptor or the selection and then
 * trigger the same full rebuild.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;

import java.util.ArrayList;
import java.util.List;

public class NavigationBar extends LinearLayout{
	private LinearLayout naviBarGridView;
	/**
	 * List order is the on-screen order; itemIndex is a caller-chosen id, separate from position.
	 */
	private List<ItemObject> itemList = new ArrayList<NavigationBar.ItemObject>();
	/**
	 * Replaced for every button view built, so it only ever refers to the last one.
	 */
	private ViewHolder holder;
	private NaviBarListener naviBarListener;
	/**
	 * Compared against itemIndex ids, not list positions; the default 0 selects whichever item was
	 * added with itemIndex 0.
	 */
	private int selectIndex = 0;
	private View layoutMain;
	private Context mContext;
	
	static class ItemObject {
		private int drawableId;
		private int titleTxtId;
		private int itemIndex;
		private int titleTxtColorId;
		private boolean isSeparator;
		private boolean needSetOtherColor;
		
		ItemObject(int drawableId, int titleTxtId, int itemIndex) {
			super(); 
			this.drawableId = drawableId;
			this.titleTxtId = titleTxtId;
			this.itemIndex = itemIndex;
			// A zero icon or title id marks the entry as a separator, for example (0, titleId, 3).
			this.isSeparator = drawableId == 0 || titleTxtId == 0;
			needSetOtherColor = false;
		}

		/**
		 * This form is never a separator, even if an id is 0, and always applies the given title
		 * color.
		 */
		ItemObject(int drawableId, int titleTxtId, int itemIndex, int titleTxtColorId) {
			super();
			this.drawableId = drawableId;
			this.titleTxtId = titleTxtId;
			this.itemIndex = itemIndex;
			this.titleTxtColorId = titleTxtColorId;
			needSetOtherColor = true;
			this.isSeparator = false;
		}
		
		int getDrawableId() {
			return drawableId;
		}

		int getItemIndex() {
			return itemIndex;
		}
		
		int getTitleTxtId() {
			return titleTxtId;
		}

		void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		void setItemIndex(int itemIndex) {
			this.itemIndex = itemIndex;
		}

		void setTitleTxtId(int titleTxtId) {
			this.titleTxtId = titleTxtId;
		}
		
		boolean isSeparator() {
			return isSeparator;
		}
		
		boolean isNeedSetTxtColor() {
			return needSetOtherColor;
		}
		
		int getTitleTextColor() {
			return titleTxtColorId;
		}
	}

	public NavigationBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}
	
	public void addNavibarItem(int drawableId, int titleTxtId, int itemIndex) {
		ItemObject obj = new ItemObject(drawableId, titleTxtId, itemIndex);
		itemList.add(obj);
	}
	
	/**
	 * The fourth argument is stored as the title color resource, not as a second title.
	 */
	public void addNavibarItem(int drawableId, int titleTxtId, int itemIndex, int titleTxtId2) {
		ItemObject obj = new ItemObject(drawableId, titleTxtId, itemIndex, titleTxtId2);
		itemList.add(obj);
	}
	
	public void notifyDataSetChanged() {
		// In edit mode initViews returns early and leaves naviBarGridView null, so there is
		// nothing to rebuild.
		if (naviBarGridView == null) {
			return;
		}
		naviBarGridView.removeAllViews();
		int count = itemList.size();
		// Separators are 1px wide; buttons get width 0 with weight 1, so they split the remaining
		// space evenly. For example, three buttons and two separators in 302px give each button
		// 100px.
		LayoutParams layout1 = new LayoutParams(1, LayoutParams.WRAP_CONTENT);
		layout1.gravity = Gravity.BOTTOM;
		LayoutParams layout2 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layout2.gravity = Gravity.BOTTOM;
		layout2.weight = 1;
		for (int i = 0; i < count; i++) {
			if (itemList.get(i).isSeparator()) {
				naviBarGridView.addView(getView(i), layout1);
			} else {
				naviBarGridView.addView(getView(i), layout2);
			}
		}
	}

	/**
	 * The argument is a position in itemList, not an itemIndex. The language setter is synced
	 * before any layout or string resource is loaded.
	 */
	public View getView(final int count) {
		final ItemObject currObj = itemList.get(count);
		View view = null;
		LanguageSetter languageSetter = RBTApplication.getInstance().getLanguageSetter();
		languageSetter.syncAppLanguageMandatoryIfNotSame(false);
		
		if (currObj.isSeparator()) {
			view = View.inflate(mContext, R.layout.rbt_navi_bar_separator_item, null);
		} else {
			view = View.inflate(mContext, R.layout.rbt_navi_bar_btn_item, null);
			holder = new ViewHolder();
			holder.imageIcon = (ImageView) view.findViewById(R.id.rbt_img_tbar_item_icon);
			holder.textTitle = (TextView) view.findViewById(R.id.rbt_img_tbar_item_title);
			
			// The id is captured when the view is built, so clicks report that itemIndex even if
			// the descriptor is later changed.
			final int currItemIndex = currObj.getItemIndex();
			holder.imageIcon.setImageResource(currObj.getDrawableId());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (naviBarListener != null) {
						naviBarListener.onClick(currItemIndex);
					}
				}
			});
			holder.textTitle.setText(currObj.getTitleTxtId());
			if (currObj.isNeedSetTxtColor()) {
				// The color id is resolved as a state list, so the title color can follow the
				// selected state set below.
				ColorStateList csl = mContext.getResources().getColorStateList(currObj.getTitleTextColor());
				if (csl != null) {
					holder.textTitle.setTextColor(csl);
				} else {
					holder.textTitle.setTextColor(mContext.getResources().getColor(currObj.getTitleTextColor()));
				}
			}
			// Selection is pushed to the container, title and icon, so state-dependent drawables
			// and colors all reflect it.
			boolean isSelect = selectIndex == currItemIndex;
			view.setSelected(isSelect);
			holder.textTitle.setSelected(isSelect);
			holder.imageIcon.setSelected(isSelect);
		}
		
		return view;
	}
	
	/**
	 * Switches the item to the given color even if it was added without one; an unknown itemIndex
	 * is ignored. All views are rebuilt.
	 */
	public void updateItem(int drawableId, int titleTxtColorId, int itemIndex) {
		ItemObject obj = findItem(itemIndex);
		if (obj == null) {
			return;
		}
		obj.setDrawableId(drawableId);
		obj.titleTxtColorId = titleTxtColorId;
		obj.needSetOtherColor = true;
		notifyDataSetChanged();
	}
	
	public void updateItem(int drawableId, int itemIndex) {
		ItemObject obj = findItem(itemIndex);
		if (obj == null) {
			return;
		}
		obj.setDrawableId(drawableId);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first entry with a matching itemIndex, so with duplicate ids only the first is
	 * ever updated.
	 */
	private ItemObject findItem(int itemIndex) {
		if (itemList == null) {
			return null;
		} 
		for (ItemObject obj : itemList) {
			if (obj.getItemIndex() == itemIndex) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Only the descriptors are cleared; the existing views stay until notifyDataSetChanged runs.
	 */
	public void clearNaviBarItem() {
		itemList.clear();
	}
	
	public int getSelectedIndex() {
		return selectIndex;
	}

	/**
	 * Overrides the orientation-based width that initViews assigned to the inner container.
	 */
	public void setBarWidth(int width) {
		naviBarGridView.getLayoutParams().width = width;
	}
	
	public void setNaviBarListener(NaviBarListener listener) {
		this.naviBarListener = listener;
	}
	
	public interface NaviBarListener {
		void onClick(int itemIndex);
	}

	/**
	 * Selected state is applied only when views are built, so a full rebuild is needed to show the
	 * change.
	 */
	public void setSelect(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	private void initViews() {
		if (this.isInEditMode()) {
			return;
		}
		layoutMain = LayoutInflater.from(mContext).inflate(R.layout.rbt_navigation_bar_layout, null);
		LinearLayout.LayoutParams layout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(layoutMain, layout);
		naviBarGridView = (LinearLayout) layoutMain.findViewById(R.id.rbt_tbar_gridview);
		// The inner width comes from per-orientation global values; any other orientation keeps
		// the width from the layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			naviBarGridView.getLayoutParams().width = RBTApplication.getInstance().getGlobalVar().getNaviBarLandWidth();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			naviBarGridView.getLayoutParams().width = RBTApplication.getInstance().getGlobalVar().getNaviBarPortWidth();
		}
	}
	
	class ViewHolder {
		ImageView imageIcon;
		View layoutItemPressed;
		TextView textTitle;
	}
}
