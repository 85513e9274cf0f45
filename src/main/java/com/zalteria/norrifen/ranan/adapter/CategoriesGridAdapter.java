/*
 * Supplies grid cells for a list of categories, each cell a text view showing the category's title
 * in one of two languages. The language is chosen from the device's default locale. A recycled
 * cell is reused when the grid passes one in; otherwise a new cell is inflated from the category
 * grid item layout.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Category;

import java.util.ArrayList;
import java.util.Locale;

public class CategoriesGridAdapter extends BaseAdapter {

	private ArrayList<Category> category;
	ViewGroup view;

	public CategoriesGridAdapter(ArrayList<Category> category) {
		this.category = category;
	}

	@Override
	public int getCount() {
		return category.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled cell already holds tv_category, so it is reused as is; a new cell is inflated
		// without attaching it, because the grid attaches the returned view itself.
		if (convertView != null) {
			view = (ViewGroup) convertView;
		} else {

			LayoutInflater li = LayoutInflater.from(parent.getContext());
			view = (ViewGroup) li.inflate(R.layout.category_grid_item, parent,
					false);

		}
		TextView tv = (TextView) view.findViewById(R.id.tv_category);
		Locale l = Locale.getDefault();

		// Only a default-locale display language exactly equal to "English" shows
		// getCategoryTitleEn; every other display name shows getCategoryTitleAr.
		if (l.getDisplayLanguage().equals("English"))
			tv.setText(category.get(position).getCategoryTitleEn());
		else
			tv.setText(category.get(position).getCategoryTitleAr());

		return view;
	}
}
