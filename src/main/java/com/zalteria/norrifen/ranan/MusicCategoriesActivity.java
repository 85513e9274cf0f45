/*
 * Shows a grid of karaoke categories, either taken from App's cached list or fetched with a
 * RequestConnection that parses the reply into CategoriesResponse and calls successResponse or
 * failResponse. showCategories refills the list given to the grid adapter and notifies it. A tap
 * opens MusicSubCategoriesActivity, passing sub categories through App, or
 * BackgroundMusicChooseActivity with the category id, then finishes this screen. Back and home
 * both lead to MainActivity.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.ranan.adapter.CategoriesGridAdapter;
import com.zalteria.norrifen.ranan.entity.Category;
import com.zalteria.norrifen.ranan.entity.GetTracksResponse;
import com.zalteria.norrifen.ranan.services.Paramters;
import com.zalteria.norrifen.ranan.services.RequestConnection;
import com.zalteria.norrifen.ranan.services.RequestListener;
import com.zalteria.norrifen.ranan.utils.ConnectionUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The karaoke categories from Categories.php. A category with sub categories opens them; one
 * without opens its tracks.
 */
public class MusicCategoriesActivity extends BaseActivity implements RequestListener<Object>, AdapterView.OnItemClickListener {

	/**
	 * Reply of Categories.php: {"result":{"success":..,"error_code":..},"response":{"categories":[..]}}.
	 */
	public static class CategoriesResponse {
		/**
		 * Reuses GetTracksResponse.Result so success and error_code parse the same way for both
		 * replies.
		 */
		@SerializedName("result")
		GetTracksResponse.Result result;
		@SerializedName("response")
		Categories response;
	}

	static class Categories {
		@SerializedName("categories")
		Category[] categories;
	}

	protected TextView noConnectionTextView;
	protected ProgressBar progressBar;
	protected GridView categoriesGridView;
	/**
	 * The list handed to the adapter in onCreate; showCategories clears and refills it rather than
	 * assigning a new list.
	 */
	protected ArrayList<Category> categories = new ArrayList<Category>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_categories);
		App.setFont(R.id.tv_title, this);
		noConnectionTextView = (TextView) findViewById(R.id.tv_no_connection);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		categoriesGridView = (GridView) findViewById(R.id.gridview);
		categoriesGridView.setAdapter(new CategoriesGridAdapter(categories));
		categoriesGridView.setOnItemClickListener(this);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		// Runs after the views are found, because loading touches the progress bar and the grid;
		// the sub category screen overrides it.
		loadCategories();
		App.sendScreenName(this, "Music: Select Category");
	}

	/** The categories are fetched once and kept in App until the music mode is chosen again. */
	protected void loadCategories() {
		// A cached list is shown with no request.
		if (App.getCategory() != null) {
			showCategories(App.getCategory());
		} else if (!ConnectionUtil.hasConnection(this)) {
			progressBar.setVisibility(View.GONE);
			noConnectionTextView.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection),
					Toast.LENGTH_LONG).show();
		} else {
			// The reply is parsed as CategoriesResponse and comes back to this activity as
			// listener.
			new RequestConnection<Object>(true, Paramters.SERVER_URL(this), Paramters.GET_CATEGORIES_METHOD,
					CategoriesResponse.class, this, Paramters.make("data", new Object())).execute();
		}
	}

	protected void showCategories(ArrayList<Category> list) {
		progressBar.setVisibility(View.GONE);
		// categories is its own list, so clearing it leaves the passed cache untouched.
		categories.clear();
		categories.addAll(list);
		((CategoriesGridAdapter) categoriesGridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void successResponse(Object object, String tag) {
		CategoriesResponse response = (CategoriesResponse) object;
		// Each level is checked for null; otherwise error code 1 shows no content and anything
		// else, such as 7 or a missing result, shows try again.
		if (response.result != null && response.result.isSuccess() && response.response != null
				&& response.response.categories != null) {
			// Cached in App so the next visit skips the request.
			App.setCategory(new ArrayList<Category>(Arrays.asList(response.response.categories)));
			showCategories(App.getCategory());
		} else {
			progressBar.setVisibility(View.GONE);
			noConnectionTextView.setText(getResources().getString(
					response.result != null && response.result.getErrorCode() == 1 ? R.string.no_content : R.string.try_again));
			noConnectionTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void failResponse(String msg) {
		progressBar.setVisibility(View.GONE);
		noConnectionTextView.setText(getResources().getString(R.string.try_again));
		noConnectionTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Category category = categories.get(position);
		// Null or empty sub categories lead straight to the tracks.
		if (category.getSubCategories() != null && category.getSubCategories().size() > 0) {
			App.setSubCategories(category.getSubCategories());
			startActivity(new Intent(this, MusicSubCategoriesActivity.class));
		} else {
			// Null marks that the tracks were reached from a top category.
			App.setSubCategories(null);
			openTracks(category);
		}
		// This screen is finished in both cases, so it is not left under the next one.
		finish();
	}

	/** BackgroundMusicChooseActivity comes back to the category screens by App.getSubCategories(). */
	protected void openTracks(Category category) {
		// The id goes both into App and into the intent.
		App.catId = category.getCategoryId();
		Intent intent = new Intent(this, BackgroundMusicChooseActivity.class);
		intent.putExtra("catId", category.getCategoryId());
		startActivity(intent);
	}

	protected void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		// Brings the existing MainActivity forward and removes the screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back leads home rather than to the previous screen.
		App.setSubCategories(null);
		goHome();
	}
}
