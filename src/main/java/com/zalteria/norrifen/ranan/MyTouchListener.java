/*
 * Starts a drag of an effect icon on touch and, when the icon stands for an entry already placed,
 * takes that entry out of the shared dragged list and the recording session. State is shared
 * through static fields on App and through SoundEffectsActivity's session, seek bar, play button
 * and chronometer. onTouch and handleLongPress run the same steps, and handleLongPress uses the
 * view stored by the most recent onTouch. When an entry is removed, any playback on the shared
 * media player is stopped and the preview controls are reset.
 */
package com.zalteria.norrifen.ranan;

import android.content.ClipData;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

/**
 * Manages the dragged effect icons on screen
 *
 */
public class MyTouchListener implements View.OnTouchListener {

	/**
	 * Passes long presses on to handleLongPress.
	 */
	final GestureDetector gestureDetector;

	/**
	 * Holds the effect id to look up until a touch, is replaced by the matching list position
	 * during the lookup, and is set back to -1 once an entry has been removed.
	 */
	private int mindex;
	private boolean noShadow;
	/**
	 * Last touched view, kept so handleLongPress has a view to drag.
	 */
	private View view;
	private Effect effect;
	/** To hold current context **/
	private Context context;
	/**
	 * Together with mindex, identifies the list entry; it is also the key passed to
	 * removeSoundEffect.
	 */
	private int effectTime;

	/**
	 * Constructor for an effect that is not yet in the dragged list
	 * 
	 * @param effect
	 *            effect that is dragged
	 */
	public MyTouchListener(Context context, final Effect effect) {
		gestureDetector = new GestureDetector(this.context,
				new GestureDetector.SimpleOnGestureListener() {
					public void onLongPress(MotionEvent e) {
						handleLongPress(e);
					}
				});
		this.effect = effect;
			this.context = context;
			mindex = -1;

	}

	/**
	 * Constructor
	 * 
	 * @param noShadow
	 *            hides the touched view while it is dragged
	 */
	public MyTouchListener(boolean noShadow) {
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public void onLongPress(MotionEvent e) {
						handleLongPress(e);
					}
				});
		// mindex and effectTime keep their default of 0 here, so with a non-empty list a touch
		// removes the entry with id 0 and time 0, or the first entry if none matches.
		this.noShadow = noShadow;
	}

	/**
	 * Constructor for an effect icon that is already in the dragged list
	 * 
	 * @param mindex
	 *            effect id of the icon in dragged array
	 * @param effectTime
	 *            effect time of the icon in dragged array
	 * @param noShadow
	 *            hides the touched view while it is dragged
	 */
	public MyTouchListener(int mindex, int effectTime,
			boolean noShadow) {
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public void onLongPress(MotionEvent e) {
						handleLongPress(e);
					}
				});
		this.mindex = mindex;
		this.noShadow = noShadow;
		this.effectTime = effectTime;
	}

	/** Starts a drag on touch down and takes the touched effect out of the dragged list */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Saved for handleLongPress, which has no view parameter of its own.
		this.view = view;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The clip data is empty; the touched view goes in as the drag's local state, so drop
			// handlers can reach it.
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
			view.startDrag(data, shadowBuilder, view, 0);
			// With noShadow false, the original stays visible beside the drag shadow; with it
			// true, only the shadow shows.
			if (!noShadow) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			// Publishes a new, not yet placed effect; for a listed entry these values are
			// overwritten below by the removed entry's effect.
			if (effect != null) {
				App.currentlyTouchedEffect = effect.getEffectImage();
				App.draggedSoundEffect = effect;
			}

			// Turns the effect id and time into a list position; the first entry matching both
			// wins, and if none matches, mindex keeps the id.
			for (int i = 0; i < App.draggedEffectsList.size(); i++) {
				if (App.draggedEffectsList.get(i).getEffect().getEffectId() == mindex
						&& effectTime == App.draggedEffectsList.get(i)
								.getEffectTime()) {
					mindex = i;
					break;
				}

			}
			// When the id had no match but is below the list size, it is used directly as a
			// position.
			if (mindex >= 0 && !App.draggedEffectsList.isEmpty()) {
				if (mindex < App.draggedEffectsList.size()) {
					App.draggedSoundEffect = App.draggedEffectsList.get(mindex)
							.getEffect();
					App.currentlyTouchedEffect = App.draggedSoundEffect
							.getEffectImage();
					App.draggedEffectsList.remove(mindex);
					SoundEffectsActivity.recordingSession
							.removeSoundEffect(effectTime);
					MediaPlayer mPlayer = SingleMediaPlayer
							.getInstanceWithoutReset();
					// Playback is stopped only if it is running; the volume seek bar is
					// re-enabled, the play button image is reset and the chronometer base is set
					// to now.
					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
							SoundEffectsActivity.effectVolumeSeekBar
									.setEnabled(true);
							SoundEffectsActivity.playButton
									.setBackgroundResource(R.drawable.preveiw);
							SoundEffectsActivity.startChronometer.stop();
							SoundEffectsActivity.startChronometer
									.setBase(SystemClock.elapsedRealtime());
						}
					}

				} else {
					// An index at or beyond the size falls back to the last entry, e.g. id 7 with
					// 3 entries removes position 2.
					App.draggedSoundEffect = App.draggedEffectsList.get(
							(App.draggedEffectsList.size() - 1)).getEffect();
					App.currentlyTouchedEffect = App.draggedSoundEffect
							.getEffectImage();
					App.draggedEffectsList
							.remove((App.draggedEffectsList.size() - 1));
					SoundEffectsActivity.recordingSession
							.removeSoundEffect(effectTime);
					MediaPlayer mPlayer = SingleMediaPlayer
							.getInstanceWithoutReset();
					if (mPlayer != null) {
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
							SoundEffectsActivity.effectVolumeSeekBar
									.setEnabled(true);
							SoundEffectsActivity.playButton
									.setBackgroundResource(R.drawable.preveiw);
							SoundEffectsActivity.startChronometer.stop();
							SoundEffectsActivity.startChronometer
									.setBase(SystemClock.elapsedRealtime());
						}
					}


				}

				mindex = -1;
				// Tells other code that the dragged list was changed.
				App.draggedListChanged = true;

			}
			// Returning true for the down event makes Android deliver the rest of this gesture to
			// the listener; every other action returns false.
			return true;

		}
		return false;
	}

	/** Long press event */
	protected void handleLongPress(MotionEvent e) {
		// Repeats the ACTION_DOWN steps for a long press; it relies on view having been set by an
		// earlier onTouch.
		ClipData data = ClipData.newPlainText("", "");
		View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
		view.startDrag(data, shadowBuilder, view, 0);
		if (!noShadow) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		if (effect != null) {
			App.currentlyTouchedEffect = effect.getEffectImage();
			App.draggedSoundEffect = effect;
		}

		for (int i = 0; i < App.draggedEffectsList.size(); i++) {
			if (App.draggedEffectsList.get(i).getEffect().getEffectId() == mindex
					&& effectTime == App.draggedEffectsList.get(i)
							.getEffectTime()) {
				mindex = i;
				break;
			}

		}
		if (mindex >= 0 && !App.draggedEffectsList.isEmpty()) {
			if (mindex < App.draggedEffectsList.size()) {
				App.draggedSoundEffect = App.draggedEffectsList.get(mindex)
						.getEffect();
				App.currentlyTouchedEffect = App.draggedSoundEffect
						.getEffectImage();
				App.draggedEffectsList.remove(mindex);
				SoundEffectsActivity.recordingSession
						.removeSoundEffect(effectTime);
				MediaPlayer mPlayer = SingleMediaPlayer
						.getInstanceWithoutReset();
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						SoundEffectsActivity.effectVolumeSeekBar
								.setEnabled(true);
						SoundEffectsActivity.playButton
								.setBackgroundResource(R.drawable.preveiw);
						SoundEffectsActivity.startChronometer.stop();
						SoundEffectsActivity.startChronometer
								.setBase(SystemClock.elapsedRealtime());
					}
				}

			} else {
				App.draggedSoundEffect = App.draggedEffectsList.get(
						(App.draggedEffectsList.size() - 1)).getEffect();
				App.currentlyTouchedEffect = App.draggedSoundEffect
						.getEffectImage();
				App.draggedEffectsList
						.remove((App.draggedEffectsList.size() - 1));
				
				SoundEffectsActivity.recordingSession
						.removeSoundEffect(effectTime);
				MediaPlayer mPlayer = SingleMediaPlayer
						.getInstanceWithoutReset();
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						SoundEffectsActivity.effectVolumeSeekBar
								.setEnabled(true);
						SoundEffectsActivity.playButton
								.setBackgroundResource(R.drawable.preveiw);
						SoundEffectsActivity.startChronometer.stop();
						SoundEffectsActivity.startChronometer
								.setBase(SystemClock.elapsedRealtime());
					}
				}


			}

			mindex = -1;
			App.draggedListChanged = true;

		}

	}
}
