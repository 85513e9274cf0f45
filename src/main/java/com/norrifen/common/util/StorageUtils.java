package com.norrifen.common.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储工具类
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Whether the external storage is mounted and writable.
     */
    public static boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes that the app may use on the external storage.
     */
    public static long getExternalAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
