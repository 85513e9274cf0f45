package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The sub categories of the chosen karaoke category (App.getSubCategories()); each opens its
 * tracks.
 */
public class MusicSubCategoriesActivity extends MusicCategoriesActivity {

	@Override
	protected void loadCategories() {
		showCategories(App.getSubCategories());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openTracks(categories.get(position));
		finish();
	}

	@Override
	public void onBackPressed() {
		App.setSubCategories(null);
		startActivity(new Intent(this, MusicCategoriesActivity.class));
		finish();
	}
}
