/*
 * Shows a grid of music tracks for one category, loaded from the server, and navigates back to the
 * category or subcategory list or home. onCreate resolves the category id, binds the adapter to
 * the tracks list and calls getTracks. RequestConnection then reports to successResponse or
 * failResponse, which fill that list or show a message. The lifecycle callbacks keep a static
 * inBackground flag that other code reads through isInBackground. onStop halts SoundUtil playback
 * and resets the last play button.
 */
package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.norrifen.ranan.adapter.BackgroundGridAdapter;
import com.zalteria.norrifen.ranan.entity.GetTracksResponse;
import com.zalteria.norrifen.ranan.entity.Track;
import com.zalteria.norrifen.ranan.services.Paramters;
import com.zalteria.norrifen.ranan.services.RequestConnection;
import com.zalteria.norrifen.ranan.services.RequestListener;
import com.zalteria.norrifen.ranan.utils.AppUtil;
import com.zalteria.norrifen.ranan.utils.ConnectionUtil;
import com.zalteria.norrifen.ranan.utils.SoundUtil;

import java.util.ArrayList;

/**
 * Background music choose.
 */
public class BackgroundMusicChooseActivity extends BaseActivity implements RequestListener<Object>, View.OnClickListener {
	// UI references.
	private TextView noConnectionTextView;
	private ProgressBar progressBar;
	private BackgroundGridAdapter backgroundGridAdapter;
	private int index = 0;
	private ArrayList<Track> tracks;
	private GridView musicGridView;
	/**
	 * Static, so it is shared by every instance and readable without one; it is true from onPause
	 * until onResume, onLowMemory or onDestroy.
	 */
	private static boolean inBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_music_choose);

		// Set default font.
		App.setFont(R.id.tv_title, this);
		App.setFont(R.id.tv_no_connection, this);

		// Find the views.
		noConnectionTextView = (TextView) findViewById(R.id.tv_no_connection);
		progressBar = (ProgressBar) findViewById(R.id.backgroundMusicProgressBar);
		musicGridView = (GridView) findViewById(R.id.gv_music);

		tracks = new ArrayList<Track>();

		Intent intent = getIntent();
		int catId = 0;
		// When the intent has any extras, the "catId" extra is used, falling back to 3 if that key
		// is absent; with no extras at all, App's stored category id is used.
		if (getIntent().getExtras() != null) {
			catId = intent.getIntExtra("catId", 3);
		} else {
			catId = App.getCatid();
		}

		// Set the adapter.
		backgroundGridAdapter = new BackgroundGridAdapter(BackgroundMusicChooseActivity.this, tracks, catId);
		musicGridView.setAdapter(backgroundGridAdapter);

		// Start web service to get the tracks.
		getTracks(catId);

		// Set back action to back button.
		findViewById(R.id.back).setOnClickListener(this);

		// Set back action to back button.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				// This listener replaces the activity's own onClick, which was set on the same
				// view just above, so this handler is the one that runs for the back button. It
				// opens the subcategory list when App holds subcategories, otherwise the top
				// category list.
				if (App.getSubCategories() == null) {
					intent = new Intent(BackgroundMusicChooseActivity.this, MusicCategoriesActivity.class);
				} else {
					intent = new Intent(BackgroundMusicChooseActivity.this, MusicSubCategoriesActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

		// Go to home.
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BackgroundMusicChooseActivity.this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
				// removes the screens above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		App.sendScreenName(this, "Music: Select Music Track from Selected Category/SubCategory");

	}

	/**
	 * Get tracks from catId.
	 * 
	 * @param catId
	 *            The catId
	 */
	private void getTracks(int catId) {
		// Without a connection no request is made: the spinner is hidden, the no-connection text
		// is shown, and a toast appears.
		if (!ConnectionUtil.hasConnection(BackgroundMusicChooseActivity.this)) {
			progressBar.setVisibility(View.GONE);
			noConnectionTextView.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection),
					Toast.LENGTH_LONG).show();
		} else {
			Object object = new Object();
			// The URL is the server base, then the category-tracks path, then "catid=" and the id;
			// catId 5 ends in "catid=5". The reply is parsed as GetTracksResponse and delivered
			// back to this activity.
			RequestConnection<Object> getTracksRequest = new RequestConnection<Object>(true,
					Paramters.SERVER_URL(this) + Paramters.GET_CATEGORY_TRACKS + "catid=" + catId, "",
					GetTracksResponse.class, this, Paramters.make("data", object));
			getTracksRequest.execute();
		}
	}

	@Override
	public void onLowMemory() {
		inBackground = false;
		super.onLowMemory();
	}

	@Override
	protected void onResume() {
		inBackground = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		inBackground = true;
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Use method in the Sound Util.
		SoundUtil.getInstance().stop();
		// The view AppUtil last marked as playing is cast to ImageButton and shown with the play
		// icon again, and the loading flag is cleared so the grid doesn't keep a stale state.
		if (AppUtil.getLastPlaying() != null) {
			((ImageButton) AppUtil.getLastPlaying()).setImageResource(R.drawable.gridplay);
		}
		AppUtil.setLoadingNow(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		inBackground = false;
		super.onDestroy();
	}

	@Override
	public void successResponse(Object object, String actionName) {

		progressBar.setVisibility(View.GONE);

		// Any other object type only changes the message text and does not make it visible.
		if (object instanceof GetTracksResponse) {
			GetTracksResponse response = (GetTracksResponse) object;
			if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
				// Tracks are appended to the existing list rather than replacing it.
				for (int index = 0; index < response.getResponse().getTracks().length; index++) {
					tracks.add(response.getResponse().getTracks()[index]);
				}
				backgroundGridAdapter.notifyDataSetChanged();
			} else if (response != null && response.getResult() != null && !response.getResult().isSuccess()) {
				// Error code 1 shows the no-content message and 7 shows try-again; any other
				// failure code leaves the message view as it was.
				if (response.getResult().getErrorCode() == 1) {
					noConnectionTextView.setText(getResources().getString(R.string.no_content));
					noConnectionTextView.setVisibility(View.VISIBLE);
				} else if (response.getResult().getErrorCode() == 7) {
					noConnectionTextView.setText(getResources().getString(R.string.try_again));
					noConnectionTextView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			noConnectionTextView.setText(getResources().getString(R.string.try_again));
		}

	}

	@Override
	public void failResponse(String message) {
		// The failure updates are posted through runOnUiThread so the views are touched on the
		// main thread.
		runOnUiThread(new Runnable() {
			public void run() {
				// Show the message.
				noConnectionTextView.setText(getResources().getString(R.string.try_again));
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.try_again),
						Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = null;
		// Uses the same navigation and sound stop as onClick, then finishes before handing off to
		// the default back handling.
		if (App.getSubCategories() == null) {
			intent = new Intent(this, MusicCategoriesActivity.class);
		} else {
			intent = new Intent(this, MusicSubCategoriesActivity.class);
		}
		startActivity(intent);
		SoundUtil.getInstance().stop();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		if (App.getSubCategories() == null) {
			intent = new Intent(this, MusicCategoriesActivity.class);
		} else {
			intent = new Intent(this, MusicSubCategoriesActivity.class);
		}
		startActivity(intent);
		SoundUtil.getInstance().stop();
		finish();
	}

	/**
	 * @return the inBackground
	 */
	public static boolean isInBackground() {
		// Static, so the value reflects whichever instance last ran a lifecycle callback.
		return inBackground;
	}
}
