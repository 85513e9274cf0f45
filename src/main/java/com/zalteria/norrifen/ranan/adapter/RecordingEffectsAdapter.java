/*
 * Shows recording effects in a grid with one highlighted item and plays the chosen effect through
 * the hosting activity. The selection is kept in App through setEffectChanged and isEffectChanged,
 * and lastSelectedPosition is updated alongside it. Each item's view is built once and cached in
 * views, so changeSelectedEffect can repaint the previous selection. A click first updates the
 * clicked item's image, then calls changeSelectedEffect, which moves the selection and starts
 * playback.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.RecordingEffectsActivity;
import com.zalteria.norrifen.ranan.entity.Effect;

import java.util.ArrayList;

public class RecordingEffectsAdapter extends ArrayAdapter<Effect> {

	private Activity activity;
	private ArrayList<Effect> list;
	private int lastSelectedPosition = 0;
	private View[] views;
	public RecordingEffectsAdapter(Activity act, ArrayList<Effect> objects,
			GridView grid) {
		super(act, android.R.layout.simple_list_item_1, objects);
		this.activity = act;
		this.list = objects;
		views = new View[objects.size()];
	}

	/**
	 * Also writes the position to App, because getView and the click logic read the selection from
	 * there.
	 */
	public void setLastSelectedPosition(int position) {
		lastSelectedPosition = position;
		App.setEffectChanged(position);
	}

	public int getLastSelectedPosition() {
		return lastSelectedPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Effect getItem(int id) {
		return list.get(id);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from each effect's own id.
		return list.get(position).getEffectId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Item views are cached per position so the selection can be redrawn on other items
		if(views[position] != null) {
			return views[position];
		}
		EffectHolder holder = new EffectHolder();
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.effect_item, parent, false);
		holder.effectLayout = (LinearLayout) convertView
				.findViewById(R.id.effectLayout);
		holder.effectTextView = (TextView) convertView
				.findViewById(R.id.effectTextView);
		holder.effectImageView = (ImageView) convertView
				.findViewById(R.id.effectImageView);
		convertView.setTag(holder);
		int text = getItem(position).getEffectName();
		holder.effectTextView.setText(text);
		holder.effectTextView.setTypeface(App.getTypeface(activity));
		holder.effectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ImageView img = (ImageView) v
						.findViewById(R.id.effectImageView);
				// Clicking the already selected non-zero item draws it plain; any other click
				// draws it selected, before changeSelectedEffect updates the other items.
				if (App.isEffectChanged() == position && position != 0) {
					img.setBackgroundResource(getItem(position)
							.getEffectImage());
				} else {
					img.setBackgroundResource(getItem(position)
							.getEffectImageSelected());
				}
				changeSelectedEffect(position, img);
			}
		});

		// The first image follows the selection stored in App, not lastSelectedPosition.
		if (App.isEffectChanged() == position) {
			holder.effectImageView.setBackgroundResource(getItem(position)
					.getEffectImageSelected());
		} else {
			holder.effectImageView.setBackgroundResource(getItem(position)
					.getEffectImage());
		}
		views[position] = convertView;
		return convertView;
	}

	/**
	 * Moves the selection to position, or back to 0 when the selected non-zero item is clicked
	 * again, and asks the activity to play the matching sound.
	 */
	public void changeSelectedEffect(final int position, View img) {
		// Deselecting clears the recording session's effect audio item before playing the original
		// sound; views[0] must already exist to be repainted.
		if (App.isEffectChanged() == position && position != 0) {
			App.setEffectChanged(0);
			lastSelectedPosition = 0;
			views[0].findViewById(R.id.effectImageView)
					.setBackgroundResource(
							list.get(0).getEffectImageSelected());
			App.recordingSession.recordingEffectsAudioItem = null;
			((RecordingEffectsActivity) activity).playOriginalSound();
		} else {
			// A stored value of -1 skips repainting a previous item; otherwise the old item is
			// painted plain and the clicked one selected, and any exception from that repaint is
			// caught so the selection still moves.
			if(App.isEffectChanged()!= -1) {
				try{
				views[App.isEffectChanged()].findViewById(R.id.effectImageView).setBackgroundResource(list.get(App.isEffectChanged()).getEffectImage());
				img.setBackgroundResource(getItem(position)
						.getEffectImageSelected());
				}catch(Exception e){
					
				}
			}
			lastSelectedPosition = position;
			App.setEffectChanged(position);
			// Position 0 plays the original sound; every other position plays the chosen effect.
			if (activity instanceof RecordingEffectsActivity && position != 0) {
				((RecordingEffectsActivity) activity).playAnotherEffect();
			} else {
				((RecordingEffectsActivity) activity).playOriginalSound();
			}
		}
	}
}
