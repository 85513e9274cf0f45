/*
 * Decodes images from app resources or files into Bitmaps or BitmapDrawables, with a power-of-two
 * sample size to shrink them, and converts between images, JPEG bytes and Base64 text.
 * encodeToBase64Str and compressPicture re-encode a decoded bitmap as JPEG at falling quality
 * until the bytes fit in about 120 KB, then Base64-encode the result or write it back over the
 * source file. Every stream decode goes through decodeStreamAndClose, so callers never close input
 * streams themselves. The three methods that hand back only text or a file recycle their bitmap in
 * a finally block.
 */
package com.king.odp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *	文件名：BitmapUtils.java
 *	描述：图片工具类，图片超过120k时压缩到120k左右再进行转换
 */
public final class BitmapUtils 
{
	/**
	 * 从资源中获取图片，缩小2倍
	 * @param resId
	 * @return
	 */
	public static BitmapDrawable getBitMapDrawable(Context act,int resId, int limitSize) 
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// An inSampleSize of 2 halves both width and height, so a 400x300 resource decodes as
		// 200x150 with a quarter of the pixels.
		opt.inSampleSize = 2;
		Bitmap bmp = decodeStreamAndClose(act.getResources().openRawResource(resId), opt);
		return new BitmapDrawable(bmp);
	}
	
	public static BitmapDrawable getBitMapDrawable(String bmpFilePath, int sampleSize) throws FileNotFoundException
	{
		File file = new File(bmpFilePath);
		// A missing path or a directory yields null rather than an exception;
		// FileNotFoundException can still come from a file that exists but cannot be opened.
		if (file.exists() && file.isFile()) {
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inSampleSize = sampleSize;
        	Bitmap bmp = decodeStreamAndClose(new FileInputStream(file), opt);
    		return new BitmapDrawable(bmp);
		}
		return null;
	}
	
	public static BitmapDrawable getBitMapDrawable(File bmpFile, int sampleSize) throws FileNotFoundException
	{
   		// Unlike the path overload, there is no existence check, so a missing file throws
   		// FileNotFoundException from the FileInputStream constructor.
   		BitmapFactory.Options opt = new BitmapFactory.Options();
   		opt.inSampleSize = sampleSize;
   		Bitmap bmp = decodeStreamAndClose(new FileInputStream(bmpFile), opt);
		return new BitmapDrawable(bmp);		
	}
	/**
	 * 从资源中获取图片，器缩小2倍
	 * @param resId
	 * @return
	 */
	public static Bitmap getBitMap(Context act,int resId, int limitSize) 
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 2;
		Bitmap bmp = decodeStreamAndClose(act.getResources().openRawResource(resId), opt);
		return bmp;
	}
	
	/**
	 * 从资源中获取图片
	 * @param resId
	 * @return
	 */
	public static Bitmap getBitMapWithQuality(Context act, int resId, int sampleSize, int limitSize, boolean is) 
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		Bitmap bmp = decodeStreamAndClose(act.getResources().openRawResource(resId), opt);
		return bmp;
	}
	
	@SuppressWarnings("deprecation")
	public static Bitmap getBitMapWithQuality(Context act, String filePath, int sampleSize, int limitSize, boolean is)throws FileNotFoundException 
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;
		Bitmap bmp = decodeStreamAndClose(new FileInputStream(filePath), opt);
		return bmp;
	}
	
	/**
	 * 根据文件路径获取图片字符串
	 * @param bitmapPath
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String encodeToBase64Str(String bitmapPath) throws Exception
	{
		Bitmap mBitmap = null;
		ByteArrayOutputStream baos = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			opt.inPurgeable = true; 
			opt.inInputShareable = true;
			
            // If the file is not a decodable image, decodeStream returns null and the compress
            // call below throws NullPointerException; the finally block still runs.
            mBitmap = decodeStreamAndClose(new FileInputStream(bitmapPath), opt);
            
            
            { 
        		baos = new ByteArrayOutputStream(); 	
        		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        		Logger.d("BitMapUtils|encodeToBase64Str", "sizeBeforeCompress" + " = " + baos.toByteArray().length / 1024 + " kb");
        		// Qualities tried are 100, 95, 90 … 10, then 5, 4, 3, 2, 1: once options falls to
        		// 5 the step becomes 1, and after the pass at quality 1 options reaches 0 and the
        		// loop stops even if the JPEG is still too large. The size test uses integer
        		// division, so 123,903 bytes (120.99 KB) already counts as 120 and passes.
        		int options = 100;
        		int step = 5;
        		
        		// 逐步降低质量，直到不超过120k；质量接近步长时改为每次降1
        		while ( baos.toByteArray().length / 1024 > 120) 
        		{	
        			// reset empties the buffer so it holds only the newest encoding instead of
        			// appending to the previous one.
        			baos.reset();
        			mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        			options -= step;
        			if (options <= step)
        				step = 1;
        			if (options <= 0)
        				break;
        		}
        		Logger.d("BitMapUtils|encodeToBase64Str", "sizeAfterCompress" + " = " + baos.toByteArray().length / 1024 + " kb");
            }
            // The Base64 string is built before the finally block runs, so closing the buffer and
            // recycling the bitmap afterwards leave the returned text untouched.
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {}
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
		}
	}
	
	/**
	 * 单纯的图片压缩
	 * @param bitmapPath
	 * @throws Exception
	 */
	public static String compressPicture(File bitmapPath) throws Exception
	{
		Bitmap mBitmap = null;
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			
            // Decoded at full size, unlike encodeToBase64Str, so only JPEG quality is lowered,
            // never the pixel dimensions.
            mBitmap = decodeStreamAndClose(new FileInputStream(bitmapPath), opt);
            
    		baos = new ByteArrayOutputStream(); 
        
    		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    		int options = 100;
    		int count = 1;
    		int step = 5;
    		while ( baos.toByteArray().length / 1024 > 120) 
    		{	
    			baos.reset();
    			long start = System.currentTimeMillis();
    			mBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
    			long end = System.currentTimeMillis();
    			
    			long cost = end - start;
    			Logger.d("BitMapUtils", "compress time:" + cost + "COUNT=" + count++);
    			Logger.d("BitMapUtils", "after size = " + baos.toByteArray().length / 1024 + " kb");
    			options -= step;
    			if (options <= step)
    				step = 1;
    			if (options <= 0)
    				break;
    		}
    		// The output stream opens only after decodeStreamAndClose has closed the input, and it
    		// overwrites the source file with JPEG bytes whatever its earlier format; a file
    		// already under the limit is rewritten at quality 100. The returned string is always
    		// null.
    		fos = new FileOutputStream(bitmapPath.getAbsolutePath());
    		baos.writeTo(fos);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}
    
    /**
     * 根据base字符串保存图片
     * @param base64Str
     * @param bitmapPath
     */
    @SuppressWarnings("deprecation")
	public static void saveBase64StrtoFile(String base64Str, String bitmapPath) throws Exception
    {
    	if (StringUtils.isBlank(base64Str) || StringUtils.isBlank(bitmapPath))
    		return;
    	Bitmap mBitmap = null;
    	ByteArrayOutputStream baos = null;
    	try {
    		// Base64.decode throws IllegalArgumentException on malformed text; bytes that decode
    		// but are not an image make decodeByteArray return null, and compress then throws
    		// NullPointerException.
    		byte[] data = Base64.decode(base64Str, Base64.DEFAULT);  
    		mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    		
        	baos = new ByteArrayOutputStream();
        	// Always re-encoded as JPEG at quality 100, whatever the decoded format was, so any
        	// transparency is lost.
        	mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        	FileOutputStream fos = new FileOutputStream(bitmapPath);
        	try {
        		baos.writeTo(fos); 
        	} finally {
        		fos.close();
        	}
    	} finally {
    		if (baos != null) {
    			try {
    				baos.close();
    			} catch (IOException e) {
    			}
    		}
    		if (mBitmap != null && !mBitmap.isRecycled()) {
    			mBitmap.recycle();
    		}
    	}
    }
    
    /**
     * 方法：bitmaptoString[public]
     * 描述：bitmap转换成base64字符串
     * @param bitmap
     * @param format
     * @return
     */
    public static String bitmaptoString(Bitmap bitmap, Bitmap.CompressFormat format)
    {
    	//将Bitmap转换成字符串  
        String string = null;  
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
        bitmap.compress(format, 100, bStream);  
        byte[] bytes = bStream.toByteArray();  
        string = Base64.encodeToString(bytes, Base64.DEFAULT);  
        return string;  
    }
	
	/**
     * 功能：将图片转换成圆角图片
     * @param bitmap
     * @return
     */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) 
    {
        // The output is a square whose side is the source height, so a 100x80 bitmap gives 80x80
        // and only the left 80 columns of the source are used.
        Bitmap output = Bitmap.createBitmap(bitmap.getHeight(),
        		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getHeight(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // A corner radius of half the side turns the rounded rectangle into a full circle; the
        // division is integer, so a height of 81 gives 40, not 40.5.
        final float roundPx = bitmap.getHeight() / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        
        // With SRC_IN the bitmap is kept only where the destination already has alpha, i.e. inside
        // the opaque circle, so the gray paint color acts only as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
	
	
	/**
	 * drawable 转 bitmap
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		// The bitmap takes the drawable's intrinsic size; a drawable with no intrinsic size
		// reports -1 and createBitmap throws IllegalArgumentException. Opaque drawables get 16-bit
		// RGB_565, others ARGB_8888 to keep alpha.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity()
			      != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Closes the stream in every case, even when decoding throws; close errors are ignored.
	 * Returns decodeStream's result, which is null when the data cannot be decoded.
	 */
	private static Bitmap decodeStreamAndClose(InputStream in, BitmapFactory.Options opt)
	{
		try {
			return BitmapFactory.decodeStream(in, null, opt);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
