/*
 * Turns the image loader's result into a background drawable of the wrapped view, for a Drawable
 * and for a Bitmap alike.
 */
package com.norrifen.ranan.global;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Lets the image loader show its image as the background of any view.
 */
public class BackgroundViewAware extends ViewAware {

	public BackgroundViewAware(View view) {
		super(view);
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		view.setBackgroundDrawable(drawable);
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		// The bitmap is wrapped with the view's own Resources, so its density scaling follows that
		// view's display metrics.
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}
}
