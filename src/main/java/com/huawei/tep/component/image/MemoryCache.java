/*
 * Keeps bitmaps by string ID in an access-ordered map and tracks their total byte size against a
 * limit. Each put adjusts the running size and, once it reaches the limit, evicts from the least
 * recently used end until the size is no longer above the limit.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    private static final String TAG = "MemoryCache";

    /**
     * Shared cache used by image infos, limited to 1024 × 1024 bytes.
     */
    static MemoryCache DEFAULT_CACHE = new MemoryCache(1024l * 1024l);

    /**
     * Access order (third argument true) moves an entry to the end on each get, so iteration
     * starts at the least recently used.
     */
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(32, 0.75f, true));

    private long limit;

    private long size = 0;

    public MemoryCache(long limit) {
        this.limit = limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public Bitmap get(String id) {
        return cache.get(id);
    }

    public synchronized void put(String id, Bitmap bitmap) {
        try {
            Bitmap b = cache.get(id);
            // Putting the same bitmap again, or a null one, changes nothing.
            if (b == bitmap) return;
            if (bitmap == null) return;

            // Subtracting the replaced bitmap first keeps size equal to the sum of the stored
            // bitmaps.
            if (b != null) size -= getSizeInBytes(b);
            cache.put(id, bitmap);
            size += getSizeInBytes(bitmap);

            checkSize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public synchronized void remove(String id) {
        Bitmap b = cache.remove(id);
        if (b != null) size -= getSizeInBytes(b);
    }

    private void checkSize() {
        // Eviction begins at size equal to limit but only removes while size is above it, so with
        // limit 100 and size 100 nothing is removed and only the log line runs.
        if (size < limit) return;

        // Evict least recently used entries until the size is back within the limit
        synchronized (cache) {
            Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext() && size > limit) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                Bitmap b = entry.getValue();

                size -= getSizeInBytes(b);
                iterator.remove();
            }
        }

        Log.i(TAG, "Clean cache. New size=" + size
                + ", length=" + cache.size());
    }

    public void clear() {
        cache.clear();
        size = 0;
    }

    private long getSizeInBytes(Bitmap bitmap) {
        if (bitmap == null) return 0;
        // Row stride times rows, e.g. 100 rows of 400 bytes give 40,000; the int product is
        // widened to long only after multiplying.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
