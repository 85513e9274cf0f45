/*
 * Builds item views for effects from a layout the caller supplies, each showing the effect's name
 * in the app typeface and its plain image. Touch handling for each item is handed to a
 * MyTouchListener built with the activity and that item's effect. A view passed back by the
 * container is reused instead of inflating a new one.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.MyTouchListener;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Effect;

import java.util.ArrayList;

public class SoundEffectsAdapter extends ArrayAdapter<Effect> {

	private Activity activity;
	private int layoutId;
	private ArrayList<Effect> list;

	public SoundEffectsAdapter(Activity act, int musicdrawerlayout,
			ArrayList<Effect> objects) {
		super(act, android.R.layout.simple_list_item_1, objects);
		this.activity = act;
		this.list = objects;
		// Inflated for each new item view; its root must be a LinearLayout holding effectTextView
		// and effectImageView.
		this.layoutId = musicdrawerlayout;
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
		return list.get(position).getEffectId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) View.inflate(activity, layoutId, null);
		} else {
			view = (LinearLayout) convertView;
		}

		TextView effectTextView = (TextView) view
				.findViewById(R.id.effectTextView);
		ImageView effectImageView = (ImageView) view
				.findViewById(R.id.effectImageView);
		// A fresh listener is set on every bind, so a recycled view never keeps the listener of
		// the effect it showed before.
		view.setOnTouchListener(new MyTouchListener(activity, getItem(position)));
		effectTextView.setText(getItem(position).getEffectName());
		effectTextView.setTypeface(App.getTypeface(activity));
		effectImageView.setBackgroundResource(getItem(position).getEffectImage());

		return view;
	}
}
