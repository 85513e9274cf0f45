/*
 * Hands out one shared AppIconCache, created on the first call to getIconCacheInstance and
 * returned unchanged on every later call.
 */
package com.norrifen.common.service.cache;

import com.norrifen.common.service.cache.app.AppIconCache;

public final class CacheFactory {

    private static AppIconCache iconCacheInstance = null;

    private CacheFactory() {

    }


    public static AppIconCache getIconCacheInstance() {
        if (null == iconCacheInstance) {
            iconCacheInstance = new AppIconCache();
        }
        return iconCacheInstance;
    }


}
