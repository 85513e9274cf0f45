/*
 * Presents effects in a grid where one item at a time is drawn with its selected image, and a
 * click moves the selection and tells the hosting activity which sound to play. Each position's
 * view is inflated once and kept in views, so the click handler can reach the previously selected
 * item's view and repaint it with its plain image. Position 0 acts as the default: clicking the
 * selected non-zero item again sends the selection back to 0 and plays the original sound.
 * lastSelectedPosition is the shared selection state and can be read or set from outside.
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
import com.zalteria.norrifen.ranan.IslamicBackgroundEffectsActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Effect;

import java.util.ArrayList;

public class IslamicBackgroundEffectsAdapter extends ArrayAdapter<Effect> {
	private Activity activity;
	private ArrayList<Effect> list;
	private LayoutInflater inflater;
	/**
	 * Index of the item drawn as selected; it starts at 0, the default item.
	 */
	private int lastSelectedPosition = 0;
	/**
	 * Holds one slot per effect and is sized from the list at construction, so the list must keep
	 * that size for getView's indexing to stay in range.
	 */
	private View[] views;

	public IslamicBackgroundEffectsAdapter(Activity act,
			ArrayList<Effect> objects, GridView gridView) {
		super(act, android.R.layout.simple_list_item_1, objects);
		this.activity = act;
		this.list = objects;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views = new View[objects.size()];
	}

	public void setLastSelectedPosition(int position) {
		lastSelectedPosition = position;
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
		// Item ids come from each effect's own id, not from its position.
		return list.get(position).getEffectId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Item views are cached per position so the selection can be redrawn on other items
		if (views[position] != null) {
			return views[position];
		}
		EffectHolder holder = new EffectHolder();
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
				boolean instanceOfType = activity instanceof IslamicBackgroundEffectsActivity;
				ImageView img = (ImageView) v
						.findViewById(R.id.effectImageView);

				// Example: with item 3 selected, clicking 3 again restores its plain image, sets
				// the selection to 0 and paints item 0 as selected, which needs views[0] to have
				// been built already.
				if (lastSelectedPosition == position && position != 0) {
					img.setBackgroundResource(getItem(position)
							.getEffectImage());
					lastSelectedPosition = 0;
					views[0].findViewById(R.id.effectImageView)
							.setBackgroundResource(
									list.get(0).getEffectImageSelected());

					((IslamicBackgroundEffectsActivity) activity)
							.playOriginalSound();
				} else {
					// Any other click first repaints the old selection's cached view plain and
					// then marks the clicked item, so clicking item 0 while it is selected paints
					// it plain and then selected again.
					views[lastSelectedPosition]
							.findViewById(R.id.effectImageView)
							.setBackgroundResource(
									list.get(lastSelectedPosition)
											.getEffectImage());
					lastSelectedPosition = position;
					img.setBackgroundResource(getItem(position)
							.getEffectImageSelected());

					// Non-zero positions ask the activity to play the chosen effect; position 0
					// plays the original sound.
					if (instanceOfType && position != 0) {
						((IslamicBackgroundEffectsActivity) activity)
								.playAnotherEffect();
					} else {
						((IslamicBackgroundEffectsActivity) activity)
								.playOriginalSound();
					}
				}
			}
		});

		// The first image follows the selection at build time; later selection changes repaint the
		// cached views directly from the click handler.
		if (lastSelectedPosition == position) {
			holder.effectImageView.setBackgroundResource(getItem(position)
					.getEffectImageSelected());
		} else {
			holder.effectImageView.setBackgroundResource(getItem(position)
					.getEffectImage());
		}
		// Cache the view so later getView calls and the click handler work on this same instance.
		views[position] = convertView;
		return convertView;
	}
}
