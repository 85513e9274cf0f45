/*
 * Keeps bitmaps in two static levels that every instance shares. The first level holds up to 16
 * strongly referenced entries in least-recently-used order. The second level holds soft references
 * to whatever the first level evicts. put writes only to the first level. get checks the first
 * level under its lock, then the second, where the system may already have cleared the bitmap. A
 * hit in the second level is returned without being promoted back to the first.
 */
package com.norrifen.common.service.cache.app;

import android.graphics.Bitmap;

import com.norrifen.common.service.cache.CacheService;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * icon二级缓存管理类
 */
public class AppIconCache extends CacheService<Bitmap> {
    private final static int CACHE_CAPACITY = 16;

    // 二级缓存，保存从一级缓存中淘汰出来的图片的软引用
    private static Map<String, SoftReference<Bitmap>> bitMapCach =
        new ConcurrentHashMap<String, SoftReference<Bitmap>>(8);

    /**
     * 当前已经加载好的图片缓存，一级缓存
     */
    private static final Map<String, Bitmap> SHARDBITMAPCACHE =
        new LinkedHashMap<String, Bitmap>(8, 0.75f, true) {
            private static final long serialVersionUID = -57738079457331894L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // The map is access-ordered (third constructor argument true), so the eldest entry
                // is the least recently used. After each put, a size above 16 (for example, on the
                // 17th distinct key) moves the eldest entry to the soft level and drops it here.
                if (size() > CACHE_CAPACITY) {
                    bitMapCach.put(eldest.getKey(),
                        new SoftReference<Bitmap>(eldest
                            .getValue()));
                    return true;
                } else {
                    return false;
                }
                
            }
        };

    @Override
    public void put(String key, Bitmap value) {
        if (null != SHARDBITMAPCACHE) {
            synchronized (SHARDBITMAPCACHE) {
                SHARDBITMAPCACHE.put(key, value);
            }
        }
    }

    @Override
    public Bitmap get(String key) {
        synchronized (SHARDBITMAPCACHE) {
            Bitmap bitmap = SHARDBITMAPCACHE.get(key);
            if (bitmap != null) {
                // Removing and re-inserting the key places it at the newest end of the order.
                SHARDBITMAPCACHE.remove(key);
                SHARDBITMAPCACHE.put(key, bitmap);
                return bitmap;
            }
        }
        SoftReference<Bitmap> bitmapRefer = bitMapCach.get(key);
        if (bitmapRefer != null) {
            Bitmap bitmap = bitmapRefer.get();
            // A cleared reference is dropped from the map so it is not looked at again, and the
            // caller gets null as on a miss.
            if (bitmap == null) {
                bitMapCach.remove(key);
                return null;
            }
            return bitmap;
        }

        return null;

    }

    @Deprecated
    @Override
    public void remove(String key) {

    }

}
