package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows an image, or the default while it loads, on a view. Called on the UI thread.
 */
public interface IImageCallBack {

    void showDefaultImage(View view, IImageInfo info);

    /**
     * bitmap is null when loading failed.
     */
    void showImage(View view, IImageInfo info, Bitmap bitmap);
}
