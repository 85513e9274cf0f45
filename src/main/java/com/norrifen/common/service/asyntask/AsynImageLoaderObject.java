/*
 * Fetches one image from a URL as a queued task, resizes it according to a task type and hands the
 * result back through an Android Handler. The Handler is built while the object is constructed, so
 * the constructing thread must have a Looper, and the callback later runs on that thread with the
 * bitmap and the stored ImageView. runTask picks a resize mode, loadImageFromUrl reads and decodes
 * the bytes, createMap applies the scale matrix and toRoundCorner can mask the corners. A failed
 * fetch still sends a message whose bitmap is null.
 */
package com.norrifen.common.service.asyntask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.threadpool.TaskObject;
import com.norrifen.common.util.log.LogX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.TimerTask;

public class AsynImageLoaderObject implements TaskObject {
    private static final String TAG = "===AsynImageLoaderObject===";

    private String imageUrl;
    private ImageView imageView;
    /**
     * Read once when the object is built, so a later change to the screen width does not affect
     * this task.
     */
    private int halfScreenWidth = GlobalVariable.screenWidth / 2;
    private int taskType = 0;
    private ImageCallback imageCallback;

    @Override
    public void runTask() throws InterruptedException {
        // Type 0 stretches to exactly 72 by 72 pixels, ignoring aspect ratio: a 144 by 96 image
        // gets factors 0.5 and 0.75. A task type other than 0, 1 or 2 sends no message, so the
        // callback is never called.
        if (taskType == 0) {
            Bitmap bitmap = loadImageFromUrl(imageUrl);
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postScale(72
                        / (float) bitmap.getWidth(),
                		72
                        / (float) bitmap.getHeight());
                bitmap = createMap(bitmap, matrix);
            }
            Message message = mHandler.obtainMessage(0, bitmap);
            mHandler.sendMessage(message);
        	
        } else if (1 == taskType) {
            Bitmap bitmap = null;
            // For a 720 by 1280 screen this gives 290*720/480 = 435 wide and 203*1280/800 = 324
            // high, since integer division truncates.
            int targetWidth = 290 * GlobalVariable.screenWidth / 480;
            int targetHeight = 203 * GlobalVariable.screenHeight / 800;

            bitmap = this.loadImageFromUrl(this.imageUrl);

            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postScale(
                        targetWidth / (float) bitmap.getWidth(),
                        targetHeight / (float) bitmap.getHeight());
                Bitmap tempBitmap = this.createMap(bitmap, matrix);
                // If rounding fails, toRoundCorner returns null and the callback gets null even
                // though the download succeeded.
                bitmap = AsynImageLoaderObject.toRoundCorner(tempBitmap, 10,
                        false);
            }
            Message message = mHandler.obtainMessage(0, bitmap);
            mHandler.sendMessage(message);
        	
        } else if (2 == taskType) {
            // scale to half of the screen width
            Bitmap bitmap = loadImageFromUrl(imageUrl);
            
            int centerWidth = (int) (halfScreenWidth);

            if (bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.reset();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One factor for both axes keeps the aspect ratio: with halfScreenWidth 360 a 1080
                // by 720 image scales by 0.333 to 360 by 240; an image narrower than 360 is
                // enlarged.
                float scale = (float) centerWidth / (float) width;
                if (scale < 1) {
                    int centerHeight = height * centerWidth / width;
                }
                matrix.postScale(scale, scale);
                bitmap = createMap(bitmap, matrix);
            }
            Message message = mHandler.obtainMessage(0, bitmap);
            mHandler.sendMessage(message);
        }
    }


    /**
     * Constructor. Initialize with url, view, task type and callback object
     * 
     * @param imageUrl
     * @param imageView
     * @param taskFlag
     * @param imageCallback
     */
    public AsynImageLoaderObject(String imageUrl, ImageView imageView, int taskFlag,
            ImageCallback imageCallback) {
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.taskType = taskFlag;
        this.imageCallback = imageCallback;
    }

    // a Handler to receive the messages
    private final Handler mHandler = new Handler() {
        // this method literlly handle the messages
        @Override
        public void handleMessage(Message msg) {
        	imageCallback.imageLoaded((Bitmap) msg.obj, imageView);
        }
    };

    /**
     * Create a scaled map; returns the source bitmap if scaling fails
     * 
     * @param bitmap
     * @param matrix
     * @return
     */
    private Bitmap createMap(Bitmap bitmap, Matrix matrix) {
        // Starts as the source so that a failed createBitmap, including out of memory, leaves the
        // unscaled image in use rather than null.
        Bitmap bmpNewBitmap = bitmap;
        try {
            bmpNewBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        	LogX.getInstance().error(TAG, e.toString());
        } catch (Exception e) {
        	LogX.getInstance().error(TAG, e.toString());
        }
        return bmpNewBitmap;
    }


    /**
     * Reads the whole response into memory with readStream before decoding; any exception or
     * out-of-memory error during fetch or decode leaves the result null.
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
            byte[] data = readStream(is);

            result = BitmapFactory.decodeByteArray(data, 0,
                    data.length);
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.toString());
            result = null;
        } catch (OutOfMemoryError e) {
        	LogX.getInstance().error(TAG, e.toString());
        } finally {
            // readStream already closes the stream on success; this close covers the case where
            // opening or reading threw first.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogX.getInstance().error(TAG, e.toString());
                }
            }
        }
        return result;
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
        // Returns null for null input or when the ARGB_8888 copy cannot be allocated; the input
        // bitmap is left untouched.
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
        // The new bitmap starts fully transparent, so the area outside the rounded rectangle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadii, cornerRadii, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
        // are clipped while the rest of the image is copied at full size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The outline reuses the same paint, so the SRC_IN transfer mode set above still applies
        // to the stroke.
        if (isStroke) {
            final int strokeColor = 0xFFFFFFFF;
            paint.setStrokeWidth(3);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rectF, cornerRadii, cornerRadii, paint);
        }

        return roundedBitmap;
    }
    
	public static byte[] readStream(InputStream inStream) throws IOException  {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Copies the stream in 1 KB reads until end of data, then closes both streams, so the
		// caller must not reuse inStream.
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		
		outSteam.close();
		inStream.close();//关闭流
		return outSteam.toByteArray();
	}

	@Override
    public void onTaskResponse(int request_seq) {

    }

    @Override
    public void onCancelTask() {

    }

    @Override
    public void setTimeoutTask(TimerTask task) {

    }

    @Override
    public void startTimeoutTimer() {

    }

    @Override
    public void stopTimeoutTimer() {

    }

}
