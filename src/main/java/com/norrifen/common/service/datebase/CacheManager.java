/*
 * Stores icon bitmaps as files in a folder under the app cache directory, one file per name
 * derived from a URL. getInstance must run before any other method, because it sets the static
 * folder path that every read, write and delete builds on. Writes never overwrite an existing
 * file, and they remove a partial file when writing fails. Reads decode a file back into a Bitmap
 * or Drawable. Each method passes its name argument through format, so the same URL reaches the
 * same file for writing, reading and deleting.
 */
package com.norrifen.common.service.datebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存文件管理类
 */
public final class CacheManager {

    private static final String TAG = "===CacheManager===";

    public static final String CAHCE_DIR = "local_icon_cache";

    private static final String REASON = " reason:";

    private static final String REASON_EXISTS = "cache file exists";

    private static File mApplicationDir;

    private static CacheManager instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context is used
     * only on that first call, and a failed mkdirs is only logged.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager();
            File dir = context.getCacheDir();
            mApplicationDir = new File(dir.getAbsolutePath() + File.separator
                + CAHCE_DIR);
            if (!mApplicationDir.exists() && !mApplicationDir.mkdirs()) {
                LogX.getInstance().error(TAG, "make cache dir failed");
            }
        }
        return instance;
    }

    private CacheManager() {

    }

    /**
     * 将图片写入缓存文件
     * 
     * @return 写入成功返回true；图片为空、文件已存在或写入失败返回false
     */
    public boolean writeBitmapCache(Bitmap srcbp, String fileName) {
        if (null == srcbp) {
            return false;
        }
        File cache = new File(mApplicationDir + File.separator
            + format(fileName));
        // An existing file is left untouched and false is returned, so replacing an icon under the
        // same name needs delCacheByUrl first.
        if (!cache.exists()) {
            FileOutputStream fileOut = null;
            try {
                byte[] dst = Utils.bitmapToBytes(srcbp);
                fileOut = new FileOutputStream(cache);
                fileOut.write(dst);
                fileOut.flush();
                return true;
            } catch (IOException e) {
                // Removes the partly written file so that a later call is not refused by the
                // exists check.
                if (cache.exists() && !cache.delete()) {
                    LogX.getInstance().error(TAG, "delete cache failed");
                }
                return false;
            } finally {
                if (null != fileOut) {
                    try {
                        fileOut.close();
                        fileOut = null;
                    } catch (IOException e) {
                        LogX.getInstance().error(TAG, e.toString());
                    }
                }
            }
        } else {
            LogX.getInstance()
                .info(TAG,
                    "writeCache failed" + cache.toString() + REASON
                        + REASON_EXISTS);
            // 已经存在，不允许覆盖
            return false;
        }
    }

    public boolean writeDrawableCache(Drawable srcbp, String fileName) {
        if (null != srcbp) {
            // Only BitmapDrawable is handled; any other Drawable type makes this cast throw
            // ClassCastException.
            Bitmap btp = ((BitmapDrawable) srcbp).getBitmap();
            return writeBitmapCache(btp, fileName);
        }
        return false;

    }

    public Bitmap readBitmapCache(String fileName) {
        Bitmap dst = null;
        try {
            // decodeFile returns null when the file is missing or cannot be decoded. An
            // OutOfMemoryError while decoding is also turned into null.
            dst = BitmapFactory
                .decodeFile(mApplicationDir + File.separator
                + format(fileName));
            return dst;
        } catch (OutOfMemoryError ex) {
            LogX.getInstance().error(TAG, ex.toString());
            return null;
        }

    }

    /**
     * 读取缓存图片并封装为Drawable
     * 
     * @param path 缓存对应的地址
     * @return Drawable
     */
    public Drawable readDrawableCache(String path) {
        // A null bitmap from a miss still yields a non-null Drawable, so callers cannot test the
        // result for null.
        Drawable dwb = new BitmapDrawable(readBitmapCache(path));
        return dwb;
    }

    public void clearAllCache() {
        // Only direct children of the folder are visited, and the folder itself stays.
        File[] files = mApplicationDir.listFiles();
        if (files != null) {
            LogX.getInstance().info(TAG, "files size:" + files.length);

            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                    LogX.getInstance()
                        .debug(TAG, "clearAllCache:" + files[i].toString());
                }
            }
        }
    }

    public void delCacheByUrl(String url) {
        File cache = new File(mApplicationDir + File.separator + format(url));
        if (cache.exists()) {
            cache.delete();
        }
    }

    private static final String ICON_URL_SEC = "tpf/share";

    private String format(String url) {
        // 取地址中ICON_URL_SEC之后的部分，并去掉"/"、":"、"."作为缓存文件名
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String curl = null;
        if (url.contains(ICON_URL_SEC)) {
            int sizelen = ICON_URL_SEC.length();
            int begin = url.indexOf(ICON_URL_SEC);
            if (begin < url.length()) {
                begin += sizelen;
                curl = url.substring(begin);
            }
            if (!TextUtils.isEmpty(curl)) {
                return curl.replaceAll("/", "").replaceAll(":", "")
                    .replace(".", "");
            } else {
                return curl;
            }
        } else {
            return url.replaceAll("/", "").replaceAll(":", "").replace(".", "");
        }
        
    }

}
