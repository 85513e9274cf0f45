package com.norrifen.common.service.asyntask;

import com.norrifen.common.model.AppIconItem;

/**
 * 画像ダウンロードinterface
 * 
 * 
 */
public interface ImageDownloadCallback {
    /**
     * 画像ダウンロード処理後処理
     * 
     * @param item
     */
    public void imageLoaded(AppIconItem item);
}
