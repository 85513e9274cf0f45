/*
 * Fills a grid with tracks, each with a play button for a streamed preview and a thumbnail that
 * opens MusicRecordingActivity for that track. Preview state is split between this adapter
 * (currentPlayingItem, isplaying) and AppUtil's static last-playing button, last loading view and
 * loading flag. The click handler updates all of these before creating a StartTask, which copies
 * them at creation, calls SoundUtil in the background and then updates the button only if it is
 * still the last one played.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.MusicRecordingActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Track;
import com.zalteria.norrifen.ranan.utils.AppUtil;
import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.zalteria.norrifen.ranan.utils.SoundUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class BackgroundGridAdapter extends BaseAdapter {

	private boolean isplaying;
	private Activity activity;
	private ArrayList<Track> tracks;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	ViewGroup view;
	private int catId;
	private int currentPlayingItem = -1;
	private Context context;

	public BackgroundGridAdapter(Activity activity, ArrayList<Track> tracks, int catId) {
		super();
		this.tracks = tracks;
		this.activity = activity;
		this.catId=catId;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		inflater = LayoutInflater.from(activity);
		// The image loader is a process-wide singleton, so it is configured only when nothing has
		// initialised it yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					activity).build();
			ImageLoader.getInstance().init(config);
		}
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return (Integer) position;
	}

	@Override
	public long getItemId(int position) {
		return (Integer) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			view = (ViewGroup) convertView;
		} else {
			view = (ViewGroup) inflater.inflate(
					R.layout.background_music_grid_item, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		Track track = tracks.get(position);

		// getDisplayLanguage names the language in the default locale's own language, so only an
		// English default yields "English"; every other locale shows the Arabic title.
		if (Locale.getDefault().getDisplayLanguage().equals("English"))
			title.setText(track.getTrackTitleEn());
		else
			title.setText(track.getTrackTitleAr());

		// A new loading animation is built on every getView call; at 250 ms per frame one
		// three-frame cycle takes 750 ms, and setOneShot(false) later makes it loop.
		final AnimationDrawable anim = new AnimationDrawable();
		anim.addFrame(activity.getResources().getDrawable(
				R.drawable.l1), 250);
		anim.addFrame(activity.getResources().getDrawable(
				R.drawable.l2), 250);
		anim.addFrame(activity.getResources().getDrawable(
				R.drawable.l3), 250);

		view.setTag(false);

		final ImageView loadButton2 = (ImageView) view.findViewById(R.id.iv_load);
		
		final ImageButton imageButton = (ImageButton) view.findViewById(R.id.play);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context = v.getContext();
				if (AppUtil.getLastLoading() != null) {
					((ImageView) AppUtil.getLastLoading())
							.setVisibility(View.GONE);
				}

				// A tap on an item other than the current one always restarts: e.g. with item 2
				// playing, tapping 5 stops the sound, resets item 2's icon, starts loading 5 and
				// sets isplaying to true.
				if ((currentPlayingItem != -1)
						&& (currentPlayingItem != position)) {
					SoundUtil.getInstance().stop();
					if (AppUtil.getLastPlaying() != null) {
						((ImageButton) AppUtil.getLastPlaying())
								.setImageResource(R.drawable.gridplay);
					}
					AppUtil.setLoadingNow(true);
					imageButton.setImageResource(R.drawable.gridplay);
					loadButton2.setVisibility(View.VISIBLE);
					loadButton2.setImageDrawable(anim);
					anim.setOneShot(false);
					anim.start();
					currentPlayingItem = position;
					isplaying = true;
					// These AppUtil values must be set before new StartTask(), which reads them in
					// its field initialisers.
					AppUtil.setLastPlaying(imageButton);
					AppUtil.setLastLoading(loadButton2);
					AsyncTaskExecutor.executeConcurrently(new StartTask());
				} else {
					// isplaying is a single flag shared by all items and is toggled only on this
					// path; a preview that cannot play clears it.
					if(!AppUtil.isLoadingNow()){
					// While a preview is loading, taps on the current item are ignored. On a fresh
					// adapter currentPlayingItem is -1, so tapping item 3 lands here, starts
					// loading and flips isplaying to true; tapping 3 again after loading stops it
					// and flips it back.
					if (isplaying) {
						SoundUtil.getInstance().stop();
						((ImageButton) v)
								.setImageResource(R.drawable.gridplay);
					} else {
						currentPlayingItem = position;
						AppUtil.setLastPlaying(imageButton);
						AppUtil.setLoadingNow(true);
						AppUtil.setLastLoading(loadButton2);
						loadButton2.setVisibility(View.VISIBLE);
						loadButton2.setImageDrawable(anim);
						anim.setOneShot(false);
						anim.start();
						imageButton.setImageResource(R.drawable.gridplay);
						AsyncTaskExecutor
								.executeConcurrently(new StartTask());
					}
					isplaying = !isplaying;
				}
				}
			}
		});

		ImageView imageView = (ImageView) view.findViewById(R.id.thumb);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared loading flag that would otherwise make play taps be ignored,
				// then stores the chosen track in App and passes the category id as "lastId".
				AppUtil.setLoadingNow(false);
				App.setSelectedTrack(tracks.get(position));
				Intent intent = new Intent(v.getContext(),
						MusicRecordingActivity.class);
				intent.putExtra("lastId", catId);
				(activity).startActivity(intent);
			}
		});
		ImageLoader.getInstance().displayImage(track.getTrackSmallImage(),
				imageView, options);

		return view;
	}

	/**
	 * Reads currentPlayingItem and the buttons when the task is created, not when doInBackground runs.
	 */
	private class StartTask extends AsyncTask<Object, Integer, Object> {

		private final int item = currentPlayingItem;
		private final Context taskContext = context;
		private final ImageButton playButton = (ImageButton) AppUtil.getLastPlaying();
		private final ImageView loadingView = (ImageView) AppUtil.getLastLoading();

		@Override
		protected Object doInBackground(Object... params) {
			// playFromUrl also receives the captured button and loading view, and onPostExecute
			// reads its return value as a Boolean.
			return SoundUtil.getInstance().playFromUrl(taskContext,
					tracks.get(item).getTrackPreviewFile(), true,
					playButton, loadingView);
		}

		/**
		 * Runs once playFromUrl has returned and switches the last-played button to the stop icon,
		 * or, when nothing plays, ends the loading.
		 */
		@Override
		protected void onPostExecute(Object result) {
			// When AppUtil's last playing button is no longer this task's button, the result is
			// dropped, so a slower earlier load cannot change the icon or state set by a later
			// tap.
			if (playButton == AppUtil.getLastPlaying()) {
				if ((Boolean) result)
					playButton.setImageResource(R.drawable.gridstop);
				else {
					AppUtil.setLoadingNow(false);
					isplaying = false;
					loadingView.setVisibility(View.GONE);
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}
