/*
 * An ImageView that draws a rectangular outline over its image. The outline follows the canvas
 * clip bounds, and its colour and width come from the unnamespaced XML attributes "borderColor"
 * and "borderWidth". The one-argument constructor keeps the defaults: a grey colour and a width of
 * 7 px.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrifen.common.util.Utils;

public class BorderImageView extends ImageView {
  private static final String BORDER_COLOR = "borderColor";
  private static final String BORDER_WIDTH = "borderWidth";
  private int mBorderColor = 0xFF939095;
  private int borderWidth  = 7;
  private Paint paint;
  private Rect rect;
  
  
  public BorderImageView(Context context){
    super(context);
    paint = new Paint();
    rect = new Rect();
  }

  public BorderImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
    rect = new Rect();
    initAttrs(context, attrs);
  }
  
  public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();
    rect = new Rect();
    initAttrs(context, attrs);
  }
  
  private void initAttrs(Context context, AttributeSet attrs){
    // The attribute must be a string that Color.parseColor accepts, such as "#FF0000".
    mBorderColor = Color.parseColor(attrs.getAttributeValue(null, BORDER_COLOR));
    borderWidth = attrs.getAttributeIntValue(null, BORDER_WIDTH, 7);
    // The width is given in dp and converted to pixels, so a value of 7 becomes 14 px at density
    // 2.0.
    borderWidth = Utils.dip2px(context, borderWidth);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The outline is drawn after the image so it lies on top; a STROKE paint centres the line on
    // the rectangle's edge, so the outer half of the width falls outside the clip.
    canvas.getClipBounds(rect);
    paint.setColor(mBorderColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(borderWidth);
    canvas.drawRect(rect, paint);
  }
}
