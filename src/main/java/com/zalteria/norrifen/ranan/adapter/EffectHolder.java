/*
 * Keeps the layout, label and image views of one effect item together so the effect adapters can
 * store them as that item's view tag.
 */
package com.zalteria.norrifen.ranan.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EffectHolder {
	public LinearLayout effectLayout;
	public TextView effectTextView;
	public ImageView effectImageView;
}
