package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.entity.Pairs;

/**
 * Takes the effects dropped on the timeline (trackerItem): the drop X gives the second the effect
 * starts at, a marker is put there and the effect joins the dragged list and the session.
 */
public class MyDragListener implements View.OnDragListener {

	private Context context;

	public MyDragListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			return true;
		case DragEvent.ACTION_DROP:
			if (App.draggedSoundEffect == null || v.getWidth() == 0)
				return false;
			int x = (int) event.getX();
			// The timeline's width stands for the whole tone, so x/width of it is the start.
			int sec = (int) ((long) x * SoundEffectsActivity.totalSeconds / v.getWidth());

			// A marker that was moved along the timeline leaves its old place.
			Object dragged = event.getLocalState();
			if (dragged instanceof View && ((View) dragged).getParent() == v)
				((ViewGroup) v).removeView((View) dragged);

			((ViewGroup) v).addView(createMarker(x, sec));

			App.draggedEffectsList.add(new Pairs(App.draggedSoundEffect, sec, x));
			float volume = SoundEffectsActivity.effectVolumeSeekBar.getProgress() / 100f;
			SoundEffectsActivity.recordingSession.addSoundEffect(false, volume,
					App.draggedSoundEffect.getEffectId(), sec, x);
			App.draggedListChanged = true;
			return true;
		default:
			return true;
		}
	}

	/** Arrow, icon and start time, stacked as the screen restores them. */
	private View createMarker(int x, int sec) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setX(x);

		ImageView arrow = new ImageView(context);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
		arrow.setLayoutParams(arrowParams);
		arrow.setAdjustViewBounds(true);
		arrow.setBackgroundResource(R.drawable.arrow);

		ImageView icon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_HORIZONTAL;
		icon.setLayoutParams(iconParams);
		icon.setAdjustViewBounds(true);
		icon.setImageResource(App.draggedSoundEffect.getEffectImage());
		icon.setScaleX(0.7f);
		icon.setScaleY(0.7f);

		TextView time = new TextView(context);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		timeParams.gravity = Gravity.CENTER_HORIZONTAL;
		time.setLayoutParams(timeParams);
		time.setText(App.getFormattedDate(sec / 60, sec % 60));
		time.setPadding(0, 0, 0, 5);

		linearLayout.addView(arrow);
		linearLayout.addView(icon);
		linearLayout.addView(time);
		linearLayout.setOnTouchListener(new MyTouchListener(App.draggedSoundEffect.getEffectId(), sec, true));
		return linearLayout;
	}
}
