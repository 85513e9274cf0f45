package com.king.odp.util;

import android.graphics.Bitmap;

public final class ImageLoader2 {

	/** 图片加载完成的回调，失败时bitmap为null */
	public interface ImageLoadCallback {
		void Image(String imageUrl, Bitmap bitmap);
	}
}
