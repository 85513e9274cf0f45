/*
 * Loads images from URLs on a new thread per request, outside any task queue, and returns them
 * through a Handler created in the calling method. Because that Handler is created on the caller's
 * thread, the caller must have a Looper, and imageLoaded runs back on that thread with the bitmap
 * and the given ImageView. Both load methods scale the decoded image to a fixed size, round its
 * corners with toRoundCorner and recycle the intermediate bitmaps; createReflectedImage is a
 * separate helper that builds a mirrored, fading copy below an image.
 */
package com.norrifen.common.service.asyntask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norrifen.common.util.log.LogX;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageLoader {
    private static final String TAG = "===AsyncImageLoader===";
    private static final float GALLERY_DEFAULT_WIDTH = 293;
    private static final float GALLERY_DEFAULT_HEIGHT = 203;
    
    private static AsyncImageLoader instance = null;

    /**
     * Created on the first call and reused afterwards; the class holds no per-request state, so
     * one instance serves every caller.
     */
    public static AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    public void loadDrawable(final String imageUrl, final ImageView iv,
            final ImageCallback imageCallback) {

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	imageCallback.imageLoaded((Bitmap) msg.obj, iv);
            }
        };
        
		// Each call starts its own thread, so many calls at once run that many downloads in
		// parallel.
		new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Bitmap roundedBitmap = null;

                //loading data from net
                bitmap = loadImageFromUrl(imageUrl);
                
                
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    // Stretches to exactly 48 by 48 pixels regardless of aspect ratio, then rounds
                    // with a 15 px radius.
                    matrix.postScale(48
                            / (float) bitmap.getWidth(),
                            48
                            / (float) bitmap.getHeight());
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    roundedBitmap = AsyncImageLoader.toRoundCorner(bitmap1,
                            15, false);
                    // Both inputs can be recycled because toRoundCorner drew their pixels into a
                    // fresh bitmap; if rounding failed the callback receives null.
                    if (bitmap1 != null) {
                        bitmap1.recycle();
                        bitmap1 = null;
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                Message message = handler.obtainMessage(0, roundedBitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    public void loadBitmapWithReflec(final String imageUrl, final ImageView iv,
            final ImageCallback imageCallback) {

        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

            	imageCallback.imageLoaded((Bitmap) msg.obj, iv);

            }

        };
        
		new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageFromUrl(imageUrl);
                if (bitmap != null) {// if the picture is available, compress
                    // it.
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    // Stretches to 293 by 203 pixels; a 586 by 406 source gets factors 0.5 and
                    // 0.5.
                    matrix.postScale(GALLERY_DEFAULT_WIDTH / (float) bitmap.getWidth(),
                            GALLERY_DEFAULT_HEIGHT / (float) bitmap.getHeight());
                    Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    // createBitmap may return the source itself when no scaling is needed
                    if (tempBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    bitmap = AsyncImageLoader.toRoundCorner(tempBitmap,
                            15, false);
                    // tempBitmap is recycled after rounding, so only the rounded copy, or null if
                    // rounding failed, reaches the callback.
                    tempBitmap.recycle();
                    tempBitmap = null;
                }
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    /***
     * generate rounded bitmap
     * 
     * @param bitmap
     * @param radii
     *            radii of the corner in px
     * @param isStroke
     *            need line color or not
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radii,
            boolean isStroke) {
        // Same masking as the copy in AsynImageLoaderObject: null for null input or failed
        // allocation, otherwise a same-size ARGB_8888 bitmap with transparent corners.
        if (bitmap == null) {
            return null;
        }
        Bitmap roundedBitmap = null;
        try {
            roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }

        if (roundedBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(roundedBitmap);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float cornerRadii = radii;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadii, cornerRadii, paint);

        // SRC_IN keeps the source only inside the rounded rectangle drawn just before it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The stroke reuses the paint, so the SRC_IN mode still applies to it.
        if (isStroke) {
            final int strokeColor = 0xFFFFFFFF;
            paint.setStrokeWidth(3);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rectF, cornerRadii, cornerRadii, paint);
        }

        return roundedBitmap;
    }

    /**
     * Decodes directly from the network stream at full size; any exception gives null without
     * logging, while an out-of-memory error is logged and also yields null.
     */
    protected Bitmap loadImageFromUrl(String aUrl) {
    	LogX.getInstance().debug(TAG, "get bitmap from url --- " + aUrl);
		// get bitmap options
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
        Bitmap result = null;
        InputStream is = null;
        try {
            is = new URL(aUrl).openStream();
            result = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            result = null;
        } catch (OutOfMemoryError e) {
        	LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore close failure
                }
            }
        }
        return result;
    }

    /**
     * Recycles originalImage before returning, so the caller must not draw or reuse it afterwards;
     * null input is returned unchanged.
     */
    public static Bitmap createReflectedImage(Bitmap originalImage) {
        if (originalImage == null) {
            return originalImage;
        }
        final int reflectionGap = 2;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // Takes the bottom quarter and flips it vertically: for a 200 px tall image, rows 150 to
        // 199 become a 50 px strip turned upside down.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                height * 3 / 4, width, height / 4, matrix, false);

        // The output is one third taller than the source; for 200 px this is 266 px, leaving rows
        // 252 to 265 below the reflection transparent.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width,
                (height + height / 3), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(originalImage, 0, 0, null);
        Paint defaultPaint = new Paint();
        // Fills the 2 px gap between image and reflection with a default Paint.
        canvas.drawRect(0, height, width, height + reflectionGap,
                defaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        // The strip has already been drawn into the canvas, so recycling it here does not affect
        // the output.
        if (reflectionImage != null) {
            reflectionImage.recycle();
            reflectionImage = null;
        }

        Paint paint = new Paint();
        LinearGradient linearGradient = new LinearGradient(0, originalImage
                .getHeight(), 0, bitmapWithReflection.getHeight()
                + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);

        if (originalImage != null) {
            originalImage.recycle();
            originalImage = null;
        }

        paint.setShader(linearGradient);
        // DST_IN with the gradient scales the existing alpha from the top of the reflection
        // downward, fading it from partly visible to fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, bitmapWithReflection
                .getHeight()
                + reflectionGap, paint);

        return bitmapWithReflection;

    }

}
