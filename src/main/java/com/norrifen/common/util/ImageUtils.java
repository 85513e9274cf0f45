/*
 * Loads, scales, composes, blurs and saves Android bitmaps for avatars, group chat icons and
 * backgrounds. Decoding methods first read only the image bounds, then pick a power-of-two sample
 * size with computeSampleSize so the full decode stays near the requested size. Composition
 * methods draw Drawables onto a new Canvas and clip them with a rounded rectangle through
 * createFramedPhoto or a shader-filled ShapeDrawable. The blur methods run a horizontal pass that
 * writes its result transposed, then a second pass on the transposed data that transposes it back.
 * Most methods catch OutOfMemoryError, log it and return null instead of throwing.
 */
package com.norrifen.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Environment;

import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 图片工具
 * 
 */
public class ImageUtils
{
    private static final String TAG = "ImageUtils";

    /**
     * Radius passed by every internal rounding call; with 0 the rounded rectangles are plain
     * rectangles.
     */
    private static final int ROUND_CORNER_PX = 0;

    public static Bitmap getBitmapById(Context context, int picId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, so transparent areas of the resource
        // decode as opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These flags let older platforms reclaim the decoded pixel memory and re-decode it from
        // the shared input when it is needed again.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(picId);

        try
        {
            return BitmapFactory.decodeStream(is, null, opt);
        }
        finally
        {
            // The stream is closed in finally, so it is released even when decoding throws; a
            // close failure is only logged.
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                Logger.e(TAG, e.toString());
            }
        }
    }

    /**
     * Inherits getBitmapById's RGB_565 decode, so the drawable has no transparency.
     */
    public static Drawable getDrawableById(Context context, int picId)
    {
        Bitmap bitmap = ImageUtils.getBitmapById(context, picId);
        return new BitmapDrawable(bitmap);
    }

    /**
     * The stream is neither closed nor reset here; the caller keeps ownership of it and must close
     * it.
     */
    public static Drawable getDrawableByInputStream(InputStream is)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        return new BitmapDrawable(bitmap);
    }

    public static Drawable getGrayDrawable(Drawable drawable)
    {
        if (null == drawable)
        {
            return null;
        }

        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate();

        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 turns every pixel to gray; the same instance is changed and returned, not a
        // copy.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        drawable.setColorFilter(filter);

        return drawable;
    }

    /**
     * Falls back to the defaultRes resource whenever the file cannot be decoded, including a null
     * path.
     */
    public static Drawable getFromFile(Context context, String path, int defaultRes, int destW, int destH)
    {
        Bitmap bitmap = getBitmapFromFile(path, destW, destH);
        if (null == bitmap)
        {
            bitmap = getBitmapById(context, defaultRes);
        }

        return new BitmapDrawable(bitmap);
    }

    /**
     * Decodes the avatar bytes near destW x destH, fills a rectangle of that size with them, then
     * overlays the shape drawable and clips the result. Returns null if res or the bytes are null,
     * or if any stage returns null.
     */
    public static Drawable getAvatar(Resources res, byte[] avatarIcon, int destW, int destH, int shapeDrawableId)
    {
        if (null == res)
        {
            return null;
        }

        if (null == avatarIcon)
        {
            return null;
        }

        Drawable pic = null;
        Bitmap managerBitMap = ImageUtils.getBitmapFromBytes(avatarIcon, destW, destH);
        if (null != managerBitMap)
        {
            pic = drawRoundCornerForDrawable(managerBitMap, destW, destH, ROUND_CORNER_PX);
            if (null != pic)
            {
                pic = addDrawableBg(res, shapeDrawableId, pic, destW, destH);
            }
        }

        return pic;
    }

    public static Bitmap getBitmapFromBytes(byte[] data, int destW, int destH)
    {
        if (null == data)
        {
            Logger.w(TAG, "Get Bitmap from data fail, data is NULL!");
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; it allocates no pixels, so the real
        // decode below can use a sample size.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight, destW, destH);
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "Get Bitmap from data fail, OutOfMemoryError!", e);
            return null;
        }
    }

    /**
     * Each entry must be a BitmapDrawable, or the cast throws ClassCastException. The 9 pixels
     * taken off each side match the three 3-pixel borders in createRects, so each framed photo is
     * the size of one grid cell.
     */
    public static Drawable createGroupChatShortcutIcon(Context context, ArrayList<Drawable> userlogoList, int destW,
            int destH, int bgDrawableId)
    {
        int realBarW = destW - 9;
        int realBarH = destH - 9;
        int photoW = realBarW / 2;
        int photoH = realBarH / 2;
        ArrayList<Drawable> drawableList = new ArrayList<Drawable>();
        Bitmap bitmap = null;

        try
        {
            for (Drawable drawable : userlogoList)
            {
                BitmapDrawable bitDrawable = (BitmapDrawable) drawable;
                drawableList
                        .add(createFramedPhoto(photoW, photoH, bitDrawable.getBitmap(), 5.0f));
            }
            bitmap = ImageUtils.createChatBarBitmap(bgDrawableId, drawableList, destW, destH, context);
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "CreateGroupChatShortcutIcon load failed, OutOfMemoryError!", e);
        }

        return new BitmapDrawable(bitmap);
    }

    /**
     * The shape reports destW x destH as its intrinsic size and paints the bitmap through a shader
     * rather than drawing it. With a null bitmap the shape keeps its default paint.
     */
    public static Drawable drawRoundCornerForDrawable(Bitmap bitmap, int destW, int destH, int radius)
    {
        ShapeDrawable shapeDrawable = null;
        try
        {
            float r = radius;
            float roundRect[] = { r, r, r, r, r, r, r, r };
            RoundRectShape shape = new RoundRectShape(roundRect, null, null);
            shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.setIntrinsicWidth(destW);
            shapeDrawable.setIntrinsicHeight(destH);
            if (bitmap != null)
            {
                // MIRROR tiling only matters outside the scaled bitmap; the scale below makes the
                // bitmap cover exactly destW x destH.
                Shader shader = new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // Example: a 50x100 bitmap with destW 100 and destH 100 gets scale 2.0 by 1.0.
                matrix.setScale((float) destW / bitmap.getWidth(), (float) destH / bitmap.getHeight());
                shader.setLocalMatrix(matrix);
                shapeDrawable.getPaint().setShader(shader);
                shapeDrawable.getPaint().setFlags(shapeDrawable.getPaint().getFlags() | Paint.ANTI_ALIAS_FLAG);
            }
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "DrawRoundCornerForDrawable OutOfMemoryError!", e);
            shapeDrawable = null;
        }

        return shapeDrawable;
    }

    /**
     * The bitmap is stretched to the given size and clipped to a rounded rectangle of the given
     * radius; the output is ARGB_8888 so the cut corners stay transparent.
     */
    private static Drawable createFramedPhoto(int widthPixels, int heightPixels, Bitmap bitmap, float radius)
    {
        Drawable placeHolder = new BitmapDrawable(bitmap);
        Bitmap output = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        RectF rect = new RectF(0, 0, widthPixels, heightPixels);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This opaque rounded rectangle is the mask; its pixels are what the layer below is kept
        // against.
        canvas.drawRoundRect(rect, radius, radius, paint);

        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(xfermode);

        placeHolder.setBounds(0, 0, widthPixels, heightPixels);
        // The layer is composited back with the paint's SRC_IN mode on restore, so the photo
        // survives only where the mask was drawn. Without the layer the photo would be drawn
        // straight over the whole bitmap.
        canvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
        placeHolder.draw(canvas);
        canvas.restore();

        return new BitmapDrawable(output);
    }

    /**
     * The picture is drawn first and the shape drawable second, so the shape lies on top of the
     * picture like a frame. Returns null on OutOfMemoryError.
     */
    public static Drawable addDrawableBg(Resources res, int shapeDrawableId, Drawable pic, int destW, int destH)
    {
        Logger.d(TAG, "Start addDrawableBg!");
        Drawable output = null;
        try
        {
            Drawable shapeDrawable = res.getDrawable(shapeDrawableId);
            // A background that is not fully opaque needs an alpha channel, so ARGB_8888 is
            // chosen; an opaque one can use RGB_565 at half the memory.
            Bitmap bitmap = Bitmap.createBitmap(destW, destH, shapeDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            pic.setBounds(0, 0, destW, destH);
            pic.draw(canvas);
            shapeDrawable.setBounds(0, 0, destW, destH);
            shapeDrawable.draw(canvas);

            // With ROUND_CORNER_PX at 0 this pass clips to the full rectangle and converts the
            // result to a BitmapDrawable.
            output = createFramedPhoto(destW, destH, bitmap, ROUND_CORNER_PX);
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "AddDrawableBg OutOfMemoryError!", e);
        }

        return output;
    }

    /**
     * Draws the background, then up to four drawables into a 2x2 grid: one fills the top-left
     * cell, two fill the top row, three add the bottom-left cell and four fill every cell. Extra
     * drawables are ignored. setBounds changes the bounds of the passed drawables. If memory runs
     * out after the bitmap exists, the partly drawn bitmap is still returned.
     */
    public static Bitmap createChatBarBitmap(int bgDrawableId, List<Drawable> userlogoList, int bitmapW, int bitmapH,
            Context context)
    {
        Bitmap output = null;

        try
        {
            Drawable bk = context.getResources().getDrawable(bgDrawableId);

            // Same opacity rule as addDrawableBg: ARGB_8888 only when the background may be
            // transparent.
            output = Bitmap.createBitmap(bitmapW, bitmapH,
                    bk.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(output);
            bk.setBounds(0, 0, bitmapW, bitmapH);
            bk.draw(canvas);

            if ((userlogoList != null) && (userlogoList.size() > 0))
            {
                Rect[][] locations = createRects(bitmapW, bitmapH);
                int userCount = userlogoList.size();
                if (userCount > 4)
                {
                    userCount = 4;
                }

                switch (userCount)
                {
                    case 1:
                        Drawable row01 = userlogoList.get(0);
                        row01.setBounds(locations[0][0]);
                        row01.draw(canvas);

                        break;

                    case 2:
                        Drawable row02 = userlogoList.get(0);
                        row02.setBounds(locations[0][0]);
                        row02.draw(canvas);
                        Drawable row03 = userlogoList.get(1);
                        row03.setBounds(locations[0][1]);
                        row03.draw(canvas);

                        break;

                    case 3:
                        Drawable row05 = userlogoList.get(0);
                        row05.setBounds(locations[0][0]);
                        row05.draw(canvas);
                        Drawable row06 = userlogoList.get(1);
                        row06.setBounds(locations[0][1]);
                        row06.draw(canvas);
                        Drawable row07 = userlogoList.get(2);
                        row07.setBounds(locations[1][0]);
                        row07.draw(canvas);

                        break;

                    case 4:
                        Drawable row09 = userlogoList.get(0);
                        row09.setBounds(locations[0][0]);
                        row09.draw(canvas);
                        Drawable row10 = userlogoList.get(1);
                        row10.setBounds(locations[0][1]);
                        row10.draw(canvas);
                        Drawable row11 = userlogoList.get(2);
                        row11.setBounds(locations[1][0]);
                        row11.draw(canvas);
                        Drawable row12 = userlogoList.get(3);
                        row12.setBounds(locations[1][1]);
                        row12.draw(canvas);

                        break;

                    default:
                        break;
                }

            }
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "CreateChatBarBitmap OutOfMemoryError!", e);
        }

        return output;
    }

    /**
     * Builds a 2x2 grid with a 3-pixel border outside and between the cells, so three borders take
     * up each axis. Example for width 100: realBarW is 91 and photoW is 45; column 0 spans 3 to 48
     * and column 1 spans 51 to 93. Integer division can leave up to one spare pixel at the right
     * or bottom edge.
     */
    private static Rect[][] createRects(int bitmapW, int bitmapH)
    {
        final int ROW = 2;
        final int COL = 2;
        final int BORDER = 3;
        Rect[][] locations = new Rect[ROW][COL];

        int realBarW = bitmapW - BORDER * 3;
        int realBarH = bitmapH - BORDER * 3;
        int photoW = realBarW / 2;
        int photoH = realBarH / 2;

        for (int row = 0; row < ROW; row++)
        {
            for (int col = 0; col < COL; col++)
            {
                Rect rect = new Rect();
                // Left edge: the width of the cells before this one, plus one border before each
                // cell up to and including this one.
                rect.left = photoW * col + BORDER * (col + 1);
                rect.top = photoH * row + BORDER * (row + 1);
                rect.right = photoW * (col + 1) + BORDER * (col + 1);
                rect.bottom = photoH * (row + 1) + BORDER * (row + 1);

                locations[row][col] = rect;
            }
        }

        return locations;
    }

    public static Bitmap getBitmapFromResources(Resources resources, int bitmapResId)
    {
        if (null == resources)
        {
            Logger.w(TAG, "GetBitmapFromResources failed, resources is NULL!");
            return null;
        }

        try
        {
            // Decodes at full size with default options; only the decode is guarded against
            // OutOfMemoryError.
            Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapResId);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "GetBitmapFromResources OutOfMemoryError!", e);
            return null;
        }
    }

    public static Bitmap getBitmapFromResources(Resources resources, int bitmapResId, int width, int height)
    {
        if (null == resources)
        {
            Logger.w(TAG, "GetBitmapFromResources failed, resources is NULL!");
            return null;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // A bounds-only decode of the resource gives the source size for the sample-size
        // calculation.
        BitmapFactory.decodeResource(resources, bitmapResId, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight, width, height);
        try
        {
            Bitmap bitmap = BitmapFactory.decodeResource(resources, bitmapResId, opt);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "GetBitmapFromResources OutOfMemoryError!", e);
            return null;
        }
    }

    /**
     * Halves the source size and doubles the sample size while both dimensions are still larger
     * than the target. Example: source 1000x800 with target 200x200 goes to 2 (500x400), then 4
     * (250x200), and stops because 200 is not above 200, giving 4. A target of zero or less in
     * either dimension means no subsampling. The result is always a power of two.
     */
    private static int computeSampleSize(int bitmapOuterW, int bitmapOuterH, int destW, int destH)
    {
        int inSampleSize = 1;
        if ((destW <= 0) || (destH <= 0))
        {
            return inSampleSize;
        }

        // Both dimensions must exceed the target, so the decoded image is never smaller than the
        // target in its narrower direction.
        while ((bitmapOuterW > destW) && (bitmapOuterH > destH))
        {
            inSampleSize <<= 1;
            bitmapOuterW >>= 1;
            bitmapOuterH >>= 1;
        }

        return inSampleSize;
    }

    public static Bitmap getBitmapFromFile(String filePath, int destW, int destH)
    {
        if (null == filePath)
        {
            Logger.w(TAG, "GetBitmapFromFile failed, filePath is NULL!");
            return null;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        opt.inJustDecodeBounds = false;
        // The target is stretched to the image's aspect ratio along the longer side, keeping destW
        // for tall images and destH for wide ones. Example: a 600x1200 image with destW 100 gives
        // p = 2.0 and destH 200. Square images keep the given target.
        if (opt.outHeight > opt.outWidth)
        {
            double p = opt.outHeight / ((opt.outWidth + 0.0) * 1.0);
            int h = (int) (destW * p);
            destH = h;

        }
        else if (opt.outHeight < opt.outWidth)
        {
            double p = opt.outWidth / ((opt.outHeight + 0.0) * 1.0);
            int w = (int) (destH * p);
            destW = w;

        }
        // Because the target now has the image's shape, the sample size depends only on the fixed
        // side.
        opt.inSampleSize = computeSampleSize(opt.outWidth, opt.outHeight, destW, destH);

        try
        {
            Logger.d(TAG, "Bitmap params, opt.outWidth:" + opt.outWidth + " opt.outHeight:" + opt.outHeight + " destW:"
                    + destW + " destH:" + destH + " opt.inSampleSize: " + opt.inSampleSize);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "GetBitmapFromFile OutOfMemoryError!", e);
            return null;
        }
    }

    /**
     * 
     * <按指定大缩小图片>
     * 
     * @param path 文件路径
     * @return Bitmap
     */
    public static Bitmap getFitBitmap(String path)
    {
        if (path == null)
        {
            Logger.e(TAG, "image path is null");
            return null;
        }

        try
        {
            // 默认值以800*480为标准
            double normalWidth = 800;
            double normalHeight = 480;
            double imgWidth;
            double imgHeight;
            double imgScale;
            int imgSampleSize;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            Bitmap bm = null;

            int tempWidth = options.outWidth;
            int tempHeight = options.outHeight;
            if (tempWidth < tempHeight)
            {
                imgWidth = normalWidth;
                // imgScale is how many times the source is larger than the target on the fixed
                // side; 1 or less means no reduction is needed.
                imgScale = tempWidth / normalWidth;
                if (imgScale > 1)
                {
                    imgHeight = tempHeight / imgScale;
                }
                else
                {
                    Logger.i(TAG, "small image has generated!");
                    bm = BitmapFactory.decodeFile(path);
                    return bm;
                }
            }
            else
            {
                imgHeight = normalHeight;
                imgScale = tempHeight / normalHeight;
                if (imgScale > 1)
                {
                    imgWidth = tempWidth / imgScale;
                }
                else
                {
                    Logger.i(TAG, "small image has generated!");
                    bm = BitmapFactory.decodeFile(path);
                    return bm;
                }
            }
            options = new BitmapFactory.Options();
            // The sample size is 2 raised to the rounded-up log2 of the scale, so the decode is at
            // or below the target. Example: a 2000x3000 image has scale 2.5, log2 of about 1.32
            // rounds up to 2, and the sample size is 4, giving 500x750.
            double log = Math.log(imgScale) / Math.log(2);
            double logCeil = Math.ceil(log);
            imgSampleSize = (int) Math.pow(2.0, (int) logCeil);
            options.inSampleSize = imgSampleSize;
            options.inJustDecodeBounds = false;
            // outWidth and outHeight are output fields that the decoder fills in; the sample size
            // alone sets the decoded size.
            options.outHeight = (int) (imgHeight);
            options.outWidth = (int) (imgWidth);
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A 64 KB scratch buffer handed to the decoder for its temporary reads.
            options.inTempStorage = new byte[64 * 1024];
            bm = BitmapFactory.decodeFile(path, options);
            Logger.i(TAG, "small image has generated!");
            return bm;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // 平滑
    public static Bitmap blurImageAmeliorate(Bitmap bmp)
    {
        // 高斯矩阵
        int[] gauss = new int[]
            { 1, 2, 1, 2, 4, 2, 1, 2, 1 };

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        int pixR = 0;
        int pixG = 0;
        int pixB = 0;

        int pixColor = 0;

        int newR = 0;
        int newG = 0;
        int newB = 0;

        // The kernel weights add up to 16, so dividing by 20 gives 16/20 of the weighted mean; a
        // mid-gray of 100 becomes 80.
        int delta = 20; // 值越小图片会越亮，越大则越暗

        int idx = 0;
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Neighbours are read from this untouched copy, so pixels already smoothed in this pass do
        // not feed into later ones.
        int[] srcPixels = pixels.clone();
        for (int i = 1, length = height - 1; i < length; i++)
        {
            for (int k = 1, len = width - 1; k < len; k++)
            {
                idx = 0;
                for (int m = -1; m <= 1; m++)
                {
                    for (int n = -1; n <= 1; n++)
                    {
                        pixColor = srcPixels[(i + m) * width + k + n];
                        pixR = Color.red(pixColor);
                        pixG = Color.green(pixColor);
                        pixB = Color.blue(pixColor);

                        newR = newR + (int) (pixR * gauss[idx]);
                        newG = newG + (int) (pixG * gauss[idx]);
                        newB = newB + (int) (pixB * gauss[idx]);
                        idx++;
                    }
                }

                newR /= delta;
                newG /= delta;
                newB /= delta;

                newR = Math.min(255, Math.max(0, newR));
                newG = Math.min(255, Math.max(0, newG));
                newB = Math.min(255, Math.max(0, newB));

                pixels[i * width + k] = Color.argb(255, newR, newG, newB);

                // The sums are cleared here because they are declared outside the loops and carry
                // over to the next pixel.
                newR = 0;
                newG = 0;
                newB = 0;
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * The first pass box-blurs each row with radius 1 and writes the result transposed; the second
     * pass runs on the transposed data, so it blurs the original columns and transposes back. The
     * fractional passes then add a weight for any fractional part of the radius. An
     * OutOfMemoryError from the arrays or bitmap reaches the caller.
     */
    public static Bitmap blurImage(Bitmap sentBitmap)
    {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        int size = width * height;
        try
        {
            int[] inPixels = new int[size];
            int[] outPixels = new int[size];
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            sentBitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < 1; i++)
            {
                blur(inPixels, outPixels, width, height, 1);
                blur(outPixels, inPixels, height, width, 1);
            }
            blurFractional(inPixels, outPixels, width, height, 1);
            blurFractional(outPixels, inPixels, height, width, 1);
            bitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
    }

    // 模糊播放器背景图片
    public static Bitmap blurPlayerImage(Bitmap sentBitmap)
    {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        int size = width * height;
        try
        {
            int[] inPixels = new int[size];
            int[] outPixels = new int[size];
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            sentBitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < 1; i++)
            {
                blur(inPixels, outPixels, width, height, 11);// 数值越大越模糊
                blur(outPixels, inPixels, height, width, 1);
            }
            blurFractional(inPixels, outPixels, width, height, 11);
            blurFractional(outPixels, inPixels, height, width, 1);
            bitmap.setPixels(inPixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (OutOfMemoryError e)
        {
            throw e;
        }
    }

    /**
     * Running-sum box blur along each row: each output channel is the mean of the 2r+1 pixels
     * around x, with edge pixels repeated past the ends. Output is written column-major, so
     * outPixels holds the transposed image. Only the integer part of radius is used.
     */
    private static void blur(int[] inPixels, int[] outPixels, int width, int height, float radius)
    {
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        // Lookup table for sum / tableSize. A channel sum is at most 255 * tableSize, which stays
        // inside 256 * tableSize entries. Example with r 1: sum 300 maps to 100.
        int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++)
        {
            divide[i] = i / tableSize;
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++)
        {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            // The first window is centred on x = 0; clamp repeats the row's first pixel for the
            // positions left of the edge.
            for (int i = -r; i <= r; i++)
            {
                int rgb = inPixels[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++)
            {
                outPixels[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Slides the window one step right by adding the pixel entering at x+r+1 and
                // removing the one leaving at x-r, both clamped to the row. This keeps the cost
                // per pixel the same for any radius.
                int i1 = x + r + 1;
                if (i1 > widthMinus1)
                    i1 = widthMinus1;
                int i2 = x - r;
                if (i2 < 0)
                    i2 = 0;
                int rgb1 = inPixels[inIndex + i1];
                int rgb2 = inPixels[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                // Stepping by height moves down one row of the transposed output.
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Adds the fractional part of radius as a weight on the left and right neighbours, then
     * normalises: out = (centre + frac * (left + right)) / (1 + 2 * frac). The first and last
     * pixels of each row are copied. Like blur, it writes the transposed image.
     */
    private static void blurFractional(int[] in, int[] out, int width, int height, float radius)
    {
        // For the radii used here, 1 and 11, the fraction is 0 and f is 1, so every pixel is
        // copied and the pass only transposes.
        radius -= (int) radius;
        float f = 1.0f / (1 + 2 * radius);
        int inIndex = 0;

        for (int y = 0; y < height; y++)
        {
            int outIndex = y;

            out[outIndex] = in[inIndex];
            outIndex += height;
            for (int x = 1; x < width - 1; x++)
            {
                int i = inIndex + x;
                int ta = (in[i - 1] >> 24) & 0xff;
                int tr = (in[i - 1] >> 16) & 0xff;
                int tg = (in[i - 1] >> 8) & 0xff;
                int tb = in[i - 1] & 0xff;
                int ta2 = (in[i + 1] >> 24) & 0xff;
                int tr2 = (in[i + 1] >> 16) & 0xff;
                int tg2 = (in[i + 1] >> 8) & 0xff;
                int tb2 = in[i + 1] & 0xff;
                int ta3 = (in[i] >> 24) & 0xff;
                int tr3 = (in[i] >> 16) & 0xff;
                int tg3 = (in[i] >> 8) & 0xff;
                int tb3 = in[i] & 0xff;

                int na = ta3 + (int) (radius * (ta + ta2));
                int nr = tr3 + (int) (radius * (tr + tr2));
                int ng = tg3 + (int) (radius * (tg + tg2));
                int nb = tb3 + (int) (radius * (tb + tb2));

                out[outIndex] = ((int) (f * na) << 24) | ((int) (f * nr) << 16) | ((int) (f * ng) << 8)
                        | (int) (f * nb);
                outIndex += height;
            }

            out[outIndex] = in[inIndex + width - 1];
            inIndex += width;
        }
    }

    /**
     * Returns x limited to the range a to b inclusive.
     */
    private static int clamp(int x, int a, int b)
    {
        return (x < a) ? a : (x > b) ? b : x;
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 and returns the full path, or null when the file
     * cannot be opened or written. A failed mkdirs is only logged; the open that follows then
     * fails and returns null.
     */
    public static String saveBitmap(Bitmap bitmap, String mSavePath, String imgFileName)
    {
        String smallImagPath = null;

        File file = FileUtil.getFileByPath(mSavePath);
        if (file == null)
        {
            Logger.w(TAG, "[saveBitmap]SavePath is null.");
            return null;
        }
        if (!file.exists())
        {
            if (!file.mkdirs())
            {
                Logger.w(TAG, "[saveBitmap]mkdirs failure : " + mSavePath);
            }
        }

        // The file name is appended with no separator, so mSavePath must end with its own
        // separator for the file to go inside that directory.
        smallImagPath = mSavePath + imgFileName;
        Logger.i(TAG, "[saveBitmap]getExternalStorageState : " + Environment.getExternalStorageState());
        Logger.i(TAG, "[saveBitmap]save bitmap smallImagPath=" + smallImagPath);

        File bitmapFile = new File(smallImagPath);
        BufferedOutputStream bos = null;
        try
        {
            bos = new BufferedOutputStream(new FileOutputStream(bitmapFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        }
        catch (FileNotFoundException e)
        {
            Logger.e(TAG, "[saveBitmap]File is not exsit");
            return null;
        }
        catch (IOException e)
        {
            Logger.e(TAG, e.toString());
            return null;
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    Logger.e(TAG, e.toString());
                }
            }
        }

        return smallImagPath;

    }

    /**
     * Scales the bitmap to the container width with its aspect ratio kept, then wraps it in a
     * shader-filled shape of that size. Example: a 200x100 bitmap with width 400 gives height 200.
     * If the computed width or height is not positive, the bitmap keeps its own size.
     */
    public static Drawable getTopRoundCorner(Bitmap bitmap, int nContainerWidth)
    {
        int nTmpWidth = bitmap.getWidth();
        int nTmpHeight = bitmap.getHeight();

        int width = nContainerWidth;
        int height = (nTmpHeight * nContainerWidth) / nTmpWidth;
        if ((width > 0) && (height > 0))
        {
            if (width != nTmpWidth)
            {
                bitmap = ImageUtils.resizeImage(bitmap, width, height);
            }
        }
        else
        {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        return ImageUtils.drawRoundCornerForDrawable(bitmap, width, height, ROUND_CORNER_PX);
    }

    /**
     * Returns the same instance when the size already matches; otherwise a filtered, scaled copy,
     * or null on OutOfMemoryError.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int destWidth, int destHeight)
    {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        if (srcWidth == destWidth && srcHeight == destHeight)
        {
            return bitmap;
        }

        float scaleWidth = ((float) destWidth) / srcWidth;
        float scaleHeight = ((float) destHeight) / srcHeight;

        Matrix matrix = new Matrix();
        // Independent x and y scales, so the aspect ratio follows the target size and is not kept.
        matrix.postScale(scaleWidth, scaleHeight);
        try
        {
            return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        }
        catch (OutOfMemoryError e)
        {
            Logger.e(TAG, "[resizeImage]OutOfMemoryError", e);
        }
        return null;
    }
}
