/*
 * A text view that draws its own text and slides it step by step when the text is wider than a
 * given width, then falls back to a normal middle-ellipsized label. The init overloads measure the
 * text with the view's paint and set the start offset, width, speed and an optional trimmed "..."
 * form. startScroll launches a thread running run(), which waits delay once and then, every
 * frequency ms, sets isNeedRefresh and posts an invalidate. onDraw advances the offset by span
 * only on those flagged frames: leftward for non-Arabic and rightward for Arabic. When the text
 * reaches its end point, or restart() was called, it stops the thread and returns to standard
 * TextView drawing.
 */
package com.norrifen.ranan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;

import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.widget.fontsWidget.FontsTextView;

public class MarqueeTextView extends FontsTextView implements Runnable {

    private Thread marqueeThread;
    /**
     * Set once a scroll pass finishes; later non-scrolling draws then reapply the ellipsized
     * static text.
     */
    private boolean animationEnd = false;
    /**
     * Raised by the scroll thread before each postInvalidate and cleared at the end of onDraw, so
     * redraws from other causes repaint without moving the text.
     */
    public boolean isNeedRefresh;
    /**
     * Milliseconds waited once before the first step; run() zeroes it afterwards, so later
     * startScroll calls begin at once unless init sets a delay again.
     */
    private int delay = 200;
    private int frequency = 300;

    private boolean isEllipsis = false;
    private boolean isRestart = false;
    private boolean isScroll = false;

    private Paint paint = null;
    /**
     * Pixels the text moves per tick; the two-argument init resets it to 4.
     */
    private int span = 4;
    private float textWidth = 0;
    private float viewWidth = 0;
    private float viewWidthDblTextWidth = 0;
    /**
     * x is the scroll offset used by both draw directions; y is the text baseline.
     */
    private float x = 0, y = 0;

    private String text;
    private String ellipsisStr;

    private LanguageSetter languageSet;

    public MarqueeTextView(Context context) {
        super(context);
        if (!isInEditMode())
            languageSet = RBTApplication.getInstance().getLanguageSetter();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            languageSet = RBTApplication.getInstance().getLanguageSetter();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            languageSet = RBTApplication.getInstance().getLanguageSetter();
    }

    public String getMarqueeText() {
        return this.text;
    }

    public void init(String text, float textLen) {
        // Null or empty text, or a non-positive width, leaves all earlier state unchanged.
        if (text == null || text.length() <= 0 || textLen <= 0)
            return;
        paint = getPaint();
        span = 4;
        animationEnd = false;
        this.text = text;
        setText(text);
        setTextWidth(paint.measureText(text));
        viewWidth = textLen;
        // With x equal to textWidth, the English draw position textWidth - x starts at 0 (left
        // edge). The Arabic position viewWidth - x starts at viewWidth - textWidth, for example
        // 200 - 300 = -100, which aligns the right end of the text with the view edge.
        x = getTextWidth();
        viewWidthDblTextWidth = viewWidth + getTextWidth() * 2;
        // Baseline is taken as text size plus top padding plus one pixel.
        y = getTextSize() + getPaddingTop() + 1;
        paint.setColor(getTextColors().getDefaultColor());
        setWidth((int) textLen);
        super.setGravity(Gravity.LEFT);
    }

    public void init(String text, float textLen, boolean isEllipsis) {
        init(text, textLen);
        this.isEllipsis = isEllipsis;
        if (!isEllipsis || text == null || text.length() <= 0)
            return;
        ellipsisStr = text;
        // Drops characters from the end until prefix plus "..." fits. If the first 10 characters
        // plus "..." fit, end stops at 10; if nothing fits, the result is just "...". Text that
        // already fits is kept whole.
        if (getTextWidth() > textLen) {
            int end = text.length();
            while (end > 0 && paint.measureText(ellipsisStr.substring(0, end) + "...") > textLen) end--;
            ellipsisStr = ellipsisStr.substring(0, end) + "...";
        }
    }

    public void init(String text, float textLen, boolean isEllipsis, int frequency, int delay) {
        init(text, textLen, isEllipsis);
        // If either value is negative, both are ignored and the previous frequency and delay stay.
        if (frequency < 0 || delay < 0)
            return;
        this.frequency = frequency;
        this.delay = delay;
    }

    public void init(String text, float textLen, int span) {
        this.span = span;
        init(text, textLen);
    }

    public boolean isNeedScroll() {
        return getTextWidth() > viewWidth ? true : false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (text == null || paint == null)
            return;
        // The custom scrolling path runs only while scrolling is on and the text is wider than
        // viewWidth; otherwise the text is centered and drawn normally.
        if (isScroll && isNeedScroll()) {
            if (languageSet.isArabic()) {
                scrollInAr(canvas);
            } else {
                scrollInEn(canvas);
            }
        } else {
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            if (isEllipsis) {
                // Draws the precomputed trimmed string at x 0 instead of letting TextView lay it
                // out.
                canvas.drawText(ellipsisStr, 0, y, paint);
            } else {
                // After a finished pass, the thread is stopped and the text is reset with middle
                // ellipsizing, so the label settles as a static truncated line.
                if (animationEnd) {
                    stopScroll();
                    this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    super.setText(text);
                }
                super.onDraw(canvas);
            }
        }
        isNeedRefresh = false;
    }

    private void scrollInEn(Canvas canvas) {
        // x grows by span each tick, so the draw position moves left. With textWidth 300 and
        // viewWidth 200 it goes 0, -4, ... and the pass ends at -104, the first value below
        // viewWidth - textWidth = -100, once the text's right end has passed the right edge.
        canvas.drawText(this.text, textWidth - x, y, paint);
        if (isNeedRefresh) {
            x += span;
        }
        // Out of view
        if ((int) (textWidth - x) < viewWidth - getTextWidth() || isRestart) {
            // On end or restart, the offset is parked and the view falls back to normal TextView
            // drawing with Arabic right gravity applied.
            x = getTextWidth() - viewWidth;
            isRestart = false;
            stopScroll();
            animationEnd = true;
            this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            super.setText(text);
            setLanguageLayout();
            super.draw(canvas);
        }
    }

    /* Scroll for Arabic: the text moves to the right */
    private void scrollInAr(Canvas canvas) {
        // x shrinks by span each tick, so the draw position moves right. With viewWidth 200 and
        // textWidth 300 it starts at -100, and the pass ends once it becomes positive (4 after 26
        // ticks), when the left end of the text enters the view.
        canvas.drawText(this.text, viewWidth - x, y, paint);
        if (isNeedRefresh) {
            x -= span;
        }
        if ((int) (viewWidth - x) > 0 || isRestart) {
            isRestart = false;
            stopScroll();
            x = viewWidth;
            animationEnd = true;
            this.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            super.setText(text);
            setLanguageLayout();
            super.draw(canvas);
        }
    }

    private void setLanguageLayout() {
        if (languageSet.isArabic()) {
            super.setGravity(Gravity.RIGHT);
        }
    }

    public void restart() {
        // The next scrolling draw treats the pass as finished, stopping the thread and showing the
        // static text.
        isRestart = true;
    }

    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        try {
            // The loop ends when another thread replaces marqueeThread, scrolling is switched off,
            // the text is cleared, or the text no longer exceeds viewWidth.
            while (thisThread == marqueeThread && isScroll
                    && text != null && isNeedScroll()) {
                if (delay > 0) {
                    // wait needs this object's monitor; an interrupt from stopScroll or
                    // startScroll ends the wait with InterruptedException, which leaves the loop.
                    synchronized (this) {
                        this.wait(delay);
                        delay = 0;
                    }
                }
                isNeedRefresh = true;
                // postInvalidate is used because this runs off the UI thread; onDraw does the
                // actual movement.
                this.postInvalidate();
                Thread.sleep(frequency);
            }
        } catch (InterruptedException e) {
            Log.v("Marquee", e.toString());
        }
    }

    public void setScrollX(float value) {
        x = value;
    }

    public void startScroll() {
        if (!isNeedScroll()) {
            return;
        }
        isScroll = true;
        // The old thread is interrupted and then loses the identity check in run(), so it stops
        // driving frames once the new thread takes over.
        if (marqueeThread != null) {
            marqueeThread.interrupt();
        }
        marqueeThread = new Thread(this);
        marqueeThread.start();
    }

    public void stopScroll() {
        isScroll = false;
        if (marqueeThread != null) {
            marqueeThread.interrupt();
            // The offset is reset to its start value only when a thread had been started.
            x = getTextWidth();
        }
    }

    public float getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }
}
