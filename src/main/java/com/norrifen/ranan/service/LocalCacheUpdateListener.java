/*
 * Callbacks fired by LocalCacheProxy before a sync request, on each sync reply, and after a
 * successful cache update.
 */
package com.norrifen.ranan.service;

public interface LocalCacheUpdateListener {
    void onPreSyncWithServer();
    void onPostSyncWithServer();
    void onLocalCacheUpdate();
}
