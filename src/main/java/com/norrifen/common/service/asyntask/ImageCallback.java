package com.norrifen.common.service.asyntask;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 画像取得interface
 * 
 * 
 */
public interface ImageCallback {
    /**
     * 画像処理後処理
     * 
     * @param bitmap
     * @param imageView
     */
    public void imageLoaded(Bitmap bitmap, ImageView imageView);
}
