package com.huawei.tep.component.image;

import android.graphics.Bitmap;

/**
 * Describes one image for the loader: where it comes from, how it is cached and who shows it.
 */
public interface IImageInfo {

    IImageCallBack getCallback();

    String getImageID();

    String getUrl();

    String getFileName();

    Bitmap readFromCache();

    void writeToCache(Bitmap bitmap);

    /**
     * May return null when the bitmap is shown as loaded.
     */
    ImageDecorator getDecorator();

    /**
     * Loads the bitmap on the calling thread; null when it cannot be had.
     */
    Bitmap loadBitmap();
}
