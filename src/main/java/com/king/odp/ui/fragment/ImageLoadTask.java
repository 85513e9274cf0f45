/*
 * Callback for ImageLoader that puts a loaded bitmap into the given ImageView, falling back to a
 * fixed drawable resource when no bitmap arrives.
 */
package com.king.odp.ui.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.king.odp.util.ImageLoader;

/**
 * <p>用于图片的异步加载
 */
final class ImageLoadTask implements ImageLoader.ImageLoadCallback {
    final CenterFragment fragment;
    private final ImageView imageView;
    private final int placeholderResId;

    ImageLoadTask(CenterFragment fragment, ImageView imageView, int placeholderResId) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public final void onImageLoaded(String imageUrl, Bitmap bitmap) {
        // A null bitmap shows placeholderResId rather than leaving the view unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholderResId);
        }
    }
}
