/*
 * Lists effects for a grid in which one item is tracked as selected, with position 0 standing for
 * the original sound. Each row view is built once and kept in a per-position array. The click
 * handler uses that array to repaint the previously selected row before marking the new one. It
 * then asks the hosting BackgroundEffectsActivity to play either the original sound or the chosen
 * effect.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.BackgroundEffectsActivity;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.entity.Effect;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import java.util.ArrayList;

public class BackgroundEffectsAdapter extends ArrayAdapter<Effect>{

	/**
	 * Index of the selected effect, starting at 0; setLastSelectedPosition changes only this
	 * index, not the images of rows already built.
	 */
	private int lastSelectedPosition;
	private LayoutInflater inflater;
	private ArrayList<Effect> list;
	private View[] views;
	private Activity activity;

	public BackgroundEffectsAdapter(Activity activity,ArrayList<Effect> list,GridView grid) {
		super(activity,android.R.layout.simple_list_item_1, list);
		lastSelectedPosition=0;
		this.activity=activity;
		this.list=list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sized once from the list, so the list must not grow after construction; a slot stays
		// null until getView first builds that position.
		views=new View[list.size()];	
	}
	
	public void setLastSelectedPosition(int lastSelectedPosition){
		this.lastSelectedPosition=lastSelectedPosition;
	}
	
	public int getLastSelectedPosition(){
		return this.lastSelectedPosition;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Effect getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The item id is the effect's own id rather than its position.
		return list.get(i).getEffectId();
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A built row is returned as is and convertView is ignored, so each position is inflated
		// only once and keeps its listener and image.
		if (views[position] != null)
			return views[position];
		EffectHolder holder=new EffectHolder();
		view = inflater.inflate(R.layout.effect_item, parent, false);
		holder.effectLayout = (LinearLayout)view. findViewById(R.id.effectLayout);
		holder.effectTextView = (TextView)view. findViewById(R.id.effectTextView);
		holder.effectImageView =(ImageView) view.findViewById(R.id.effectImageView);

		view.setTag(holder);
		int effectName = getItem(position).getEffectName();
		holder.effectTextView.setText(effectName);
	
		holder.effectTextView.setTypeface(App.getTypeface(activity));
		holder.effectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final boolean isBackgroundEffects=(activity instanceof BackgroundEffectsActivity);
				final ImageView effectImageView =(ImageView) v.findViewById(R.id.effectImageView);
				// Tapping the selected non-zero item deselects it: e.g. with 3 selected, tapping 3
				// restores its normal image, marks row 0 selected and plays the original sound.
				// This needs views[0] to have been built already.
				if (lastSelectedPosition == position&&position!=0) {
					effectImageView.setBackgroundResource(getItem(position).getEffectImage());
					lastSelectedPosition=0;
					views[0].findViewById(
							R.id.effectImageView).setBackgroundResource(
									list.get(0).getEffectImageSelected());
					((BackgroundEffectsActivity) activity).playOriginalSound();
				} else {
					// remove the background of previous selected item
					views[lastSelectedPosition].findViewById(
							R.id.effectImageView).setBackgroundResource(
									list.get(lastSelectedPosition).getEffectImage());
					// Otherwise, e.g. with 3 selected and 5 tapped, row 3 has just been repainted
					// normal, 5 becomes selected, and a playing shared player is stopped before
					// the new effect starts; tapping 0 plays the original sound instead.
					lastSelectedPosition=position;
					effectImageView.setBackgroundResource(getItem(position).getEffectImageSelected());
					if (activity instanceof BackgroundEffectsActivity&&position!=0) {
						MediaPlayer mediaPlayer=SingleMediaPlayer.getInstance();
						if((mediaPlayer!=null)&&mediaPlayer.isPlaying()){
							mediaPlayer.stop();
						}
						((BackgroundEffectsActivity)activity).playAnotherEffect();
					} else {
						((BackgroundEffectsActivity) activity).playOriginalSound();
					}
				}
			}
		});

		// The first image follows lastSelectedPosition, so a fresh adapter shows row 0 as
		// selected.
		if (lastSelectedPosition == position) {
			holder.effectImageView.setBackgroundResource(getItem(position).getEffectImageSelected());
		} else {
			holder.effectImageView.setBackgroundResource(getItem(position).getEffectImage());
		}

		views[position] = view;
		return view;
	}
}
