/*
 * Image view that fills the width it is offered and derives its height from the drawable's own
 * proportions.
 */
package com.zalteria.norrifen.ranan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context) {
        super(context);
	}
	

	public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		if((getDrawable() != null)
				&& ( getDrawable().getIntrinsicWidth() > 0)){
			width = View.MeasureSpec.getSize(widthMeasureSpec);
	        // Example: a 200x100 drawable in a 600-pixel-wide slot gives 100*600/200 = 300.
	        // Integer division drops any fraction, and the width check above rules out dividing by
	        // zero.
	        height = getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth();
	        setMeasuredDimension(width, height);
		}else{
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
