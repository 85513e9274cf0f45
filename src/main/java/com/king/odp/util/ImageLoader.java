/*
 * Downloads an image on a new background thread and hands the result to a callback on the main
 * thread. asynLoadDrawable opens an HTTP connection with 30-second connect and read timeouts and
 * decodes the stream into a Bitmap. It then closes the stream, disconnects and posts the callback
 * through a Handler bound to the main Looper. Any failure is logged and reported as a null bitmap.
 */
package com.king.odp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载图片，在主线程回调
 */
public final class ImageLoader {

	/** 图片加载完成的回调，失败时bitmap为null */
	public interface ImageLoadCallback {
		void onImageLoaded(String imageUrl, Bitmap bitmap);
	}

	public static void asynLoadDrawable(final String imageUrl, final ImageLoadCallback callback) {
		// The Handler is bound to the main Looper, so the callback runs on the main thread from
		// whichever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					InputStream in = null;
					try {
						in = conn.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
				} catch (Exception e) {
					Logger.w("load image failed: " + imageUrl, e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(imageUrl, result);
					}
				});
			}
		}.start();
	}
}
