/*
 * Draws a translucent mask over its whole area with a rectangular hole at a given screen
 * rectangle, and places a guide image next to that hole. The initView overloads narrow down to the
 * one taking screen coordinates, which stores the hole, picks the image's margins and invalidates.
 * dispatchDraw then shifts the stored screen rectangle into this view's coordinates and cuts it
 * out of the mask before the children are drawn on top.
 */
package com.king.odp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.king.odp.R;

/**
 * 新手引导页：半透明遮罩上留出一块高亮区域，旁边显示说明图片，右上角为关闭按钮(ivClose)。
 */
public class HighlightView extends FrameLayout {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF highlight = new RectF();
	private final ImageView guideImage;

	public HighlightView(Context context) {
		super(context);
		setWillNotDraw(false);
		maskPaint.setColor(Color.argb(0xaa, 0, 0, 0));
		// Attached at once, so the inflated content is added before guideImage and guideImage ends
		// up as the last child, drawn above it.
		LayoutInflater.from(context).inflate(R.layout.highlight_view, this, true);
		guideImage = new ImageView(context);
		addView(guideImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 高亮整个view，图片在其下方 */
	public void initView(View view, int imageRes) {
		measureView(view);
		// Before layout getWidth is 0, so the size measured just above is used instead.
		int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
		int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
		initView(view, width, height, 0, imageRes, false);
	}

	/** 从view的位置开始高亮width x height，padding<0时不加间距 */
	public void initView(View view, int width, int height, int padding, int imageRes, boolean isRight) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		initView(location[0], location[1], width, height, padding, imageRes, isRight);
	}

	/** 高亮(left, top, width, height)，图片放在其下方，isRight时与右边对齐 */
	public void initView(int left, int top, int width, int height, int padding, int imageRes, boolean isRight) {
		// A negative padding means no gap between the hole and the image.
		int gap = Math.max(padding, 0);
		highlight.set(left, top, left + width, top + height);
		guideImage.setImageResource(imageRes);
		measureView(guideImage);
		LayoutParams lp = (LayoutParams) guideImage.getLayoutParams();
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Margins are taken straight from screen coordinates. If the image would pass the screen
		// bottom below the hole, it goes above it, clamped at 0; e.g. screen 1920, hole top 1700
		// height 100, image 300, gap 0: 2100 > 1920, so topMargin = 1400.
		if (top + height + guideImage.getMeasuredHeight() > screenHeight) {
			lp.topMargin = Math.max(top - guideImage.getMeasuredHeight() - gap, 0);
		} else {
			lp.topMargin = top + height + gap;
		}
		if (isRight) {
			// Right-aligned: the image's right edge meets the hole's right edge, clamped so the
			// margin never goes below 0.
			lp.leftMargin = Math.max(left + width - guideImage.getMeasuredWidth(), 0);
		} else {
			lp.leftMargin = left;
		}
		guideImage.setLayoutParams(lp);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int[] self = new int[2];
		getLocationOnScreen(self);
		Path mask = new Path();
		// With EVEN_ODD the inner rectangle is covered by both rectangles and is left unfilled,
		// which makes the hole.
		mask.setFillType(Path.FillType.EVEN_ODD);
		mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		RectF hole = new RectF(highlight);
		hole.offset(-self[0], -self[1]);
		mask.addRect(hole, Path.Direction.CW);
		canvas.drawPath(mask, maskPaint);
		// Children are drawn after the mask so the guide image and inflated content stay above it.
		super.dispatchDraw(canvas);
	}

	/** 测量未布局的view，之后可读取getMeasuredWidth/Height */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a zero spec, a fixed layout width gives an EXACTLY spec of that size and
		// MATCH_PARENT or WRAP_CONTENT give an unconstrained one.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// Likewise a positive fixed height is exact, and anything else is measured unconstrained.
		int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
