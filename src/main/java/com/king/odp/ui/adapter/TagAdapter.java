package com.king.odp.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.king.odp.R;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.view.FlowLayout;

import java.util.List;

/**
 * The Class TagAdapter.
 */
public final class TagAdapter extends BaseTagAdapter<ContactInfo> {

	/** The inflater. */
	private LayoutInflater inflater;

	/** The context. */
	private Context context;

	/**
	 * The Interface OnRemoveListener.
	 */
	public interface OnRemoveListener {

		/**
		 * On remove.
		 * 
		 * @param info
		 *            the info
		 */
		void onRemove(ContactInfo info);
	}

	/** The on remove listener. */
	public OnRemoveListener onRemoveListener;

	/**
	 * Instantiates a new tag adapter.
	 * 
	 * @param context
	 *            the context
	 * @param datas
	 *            the datas
	 */
	public TagAdapter(Context context, ContactInfo[] datas) {
		// The context is kept for loading the tag font from assets.
		super(datas);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Instantiates a new tag adapter.
	 * 
	 * @param context
	 *            the context
	 * @param list
	 *            the list
	 */
	public TagAdapter(Context context, List<ContactInfo> list) {
		super(list);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Each tag is inflated against hf for its layout params but not attached here.
	 */
	@Override
	public View getView(FlowLayout hf, int position, ContactInfo t) {
		View view = inflater.inflate(R.layout.tag_layout, hf, false);
		TextView tv = (TextView) view.findViewById(R.id.tvTag);
		// The font is loaded again for every tag; if the asset can't be read, the default typeface
		// is used.
		try {
			tv.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/NeoTech.ttf"));
		} catch (Exception e) {
			tv.setTypeface(Typeface.DEFAULT);
		}
		tv.setText(t.getName());
		// Clicking a tag notifies the remove listener and then removes the contact.
		tv.setOnClickListener(new TagClickListener(this, t));
		return view;
	}

	public OnRemoveListener getOnRemoveListener() {
		return onRemoveListener;
	}

	public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
		this.onRemoveListener = onRemoveListener;
	}
}
