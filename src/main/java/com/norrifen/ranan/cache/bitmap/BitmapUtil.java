package com.norrifen.ranan.cache.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.WeakHashMap;

public abstract class BitmapUtil {
    private static WeakHashMap<String, Bitmap> bitmaps = new WeakHashMap<String, Bitmap>();
    public static final int KB = 1024;
    public static final int MB = KB * KB;
    public static final int BUFFER = 12 * KB;

    /**
     * get the bitmap for the filePath
     *
     * @param filePath
     * @return
     */
    public static Bitmap getBitmap(String filePath) {
        if (filePath == null || "".equals(filePath))
            return null;
        if (!new File(filePath).exists()) {
            return null;
        }
        // Cached by path string; with weak keys an entry can be dropped once the caller's string
        // is unreachable.
        Bitmap bitmap = bitmaps.get(filePath);
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);
                // 获取到这个图片的原始宽度和高度
                int picWidth = opt.outWidth;
                int picHeight = opt.outHeight;
                opt.inJustDecodeBounds = false;
                // 压缩尺寸图片
                int scale = 1;
                // Height is divided by 1280 for portrait, width by 800 for landscape, in integer
                // division: 3000x2000 gives 3, while 600x400 gives 0, raised to 1 below.
                if (picHeight >= picWidth) {
                    scale = picHeight / 1280;
                } else {
                    scale = picWidth / 800;
                }
                scale = scale < 1 ? 1 : scale;
                opt.inSampleSize = scale;
                opt.inDither = false; // Disable Dithering mode
                opt.inTempStorage = new byte[BUFFER];
                opt.inPurgeable = true; // Tell to gc that whether it needs free memory, the Bitmap can be cleared
                // 缩放到新的尺寸
                bitmap = BitmapFactory.decodeFile(filePath, opt);
            } catch (OutOfMemoryError e) {
                if (bitmap != null)
                    bitmap.recycle();
                // The map is cleared before returning null; bitmaps still shown by views are left intact.
                bitmaps.clear();
                return null;
            }
            // A null decode result is stored but fails the check above, so the next call decodes
            // again.
            bitmaps.put(filePath, bitmap);
        }
        return bitmap;
    }

    private static void release() {
        for (Bitmap each : bitmaps.values())
            if (each != null && !each.isRecycled())
                each.recycle();
        bitmaps.clear();
    }

}
