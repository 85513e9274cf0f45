/*
 * Wraps the library's global ImageLoader in a lazily created singleton. The constructor runs the
 * library's one-time init with three loader threads, a 4 MB frequency-limited memory cache and an
 * unbounded disk cache. The instance display methods then build DisplayImageOptions per call,
 * choosing memory-only or memory-and-disk caching and a placeholder resource. The static helpers
 * reach ImageLoader.getInstance() directly, so getInstance() must run first for the library to be
 * initialised.
 */
package com.norrifen.ranan.global;

import android.view.View;
import android.widget.ImageView;

import com.norrifen.ranan.application.RBTApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ApplicationImageLoader {

	private static final String ASSETS_URI_PREFIX = "assets://";
	
	private static final String DRAWABLE_URI_PREFIX = "drawable://";

	private static ApplicationImageLoader mInstance;

	private ImageLoader mImageLoader;

	@SuppressWarnings("static-access")
	private ApplicationImageLoader() {

		 
		// Images are cached under "norrifen_rbt/image_cache" in the app's own cache directory.
		// UnlimitedDiscCache has no size cap, so the directory grows until clearImageWithDisc
		// runs.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				RBTApplication.getInstance(), "norrifen_rbt/image_cache");
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(new ImageLoaderConfiguration.Builder(RBTApplication.getInstance())
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build());

		// Only the two-argument displayImage uses these options, which cache in memory and on disk
		// and set no placeholders; the field is declared further down.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * Because the method is synchronized, concurrent first calls create one instance and run the
	 * library init only once.
	 */
	public synchronized static ApplicationImageLoader getInstance() {
		if (null == mInstance) {
			mInstance = new ApplicationImageLoader();
		}
		return mInstance;
	}

	private DisplayImageOptions mDisplayImageOptions;

	public void displayImage(String uri, ImageView imageView) {
		mImageLoader.displayImage(uri, imageView, mDisplayImageOptions);
	}
	
	/**
	 * These options cache the image in memory only and set no placeholder.
	 */
	public void displayDrawableImage(int drawableId, ImageView imageView) {
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.build();
		mImageLoader.displayImage(DRAWABLE_URI_PREFIX + drawableId, imageView,options);
	}
	
	public void displayViewBackground(View view,
			int defaultResId){
		 DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(defaultResId).build(); 
		 BackgroundViewAware viewAware = new BackgroundViewAware(view);
		 String wrap = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(defaultResId));
		 mImageLoader.displayImage(wrap, viewAware, options);
	}

	public void displayImage(String uri, ImageView imageView,
			int defaultResId) {

		// The same resource serves as the loading stub, the empty-URI image and the failure image;
		// nothing is written to disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.showStubImage(defaultResId)
				.build();
		mImageLoader.displayImage(uri, imageView, options);
	}
	
	public void displayImageWithDisc(String uri, ImageView imageView,
			int defaultResId) {

		// This differs from displayImage only by also caching on disk, where the cache grows until
		// clearImageWithDisc runs.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.showStubImage(defaultResId)
				.build();
		mImageLoader.displayImage(uri, imageView, options);
	}

	public void displayImageWithDisc(String uri, ImageView imageView,
			int defaultResId, ImageLoadingListener imageLoadingListener) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.showStubImage(defaultResId)
				.build();
		// The listener receives the library's loading callbacks for this request in addition to
		// the display.
		mImageLoader.displayImage(uri, imageView, options,
				imageLoadingListener);
	}

	/**
	 * 清除硬盘缓存与内存缓存
	 */
	public void clearImageWithDisc() {
		mImageLoader.clearMemoryCache();
		// The disk cache cleared here is the image_cache directory given to the library in the
		// constructor.
		mImageLoader.clearDiskCache();
	}

	/**
	 * 清除内存缓存
	 */
	public void clearImageMemoryCache() {
		mImageLoader.clearMemoryCache();

	}

	/**
	 * 加载图片，只缓存到内存，不缓存到硬盘
	 */
	public void displayRamImage(String uri, ImageView imageView, int defaultResId) {
		// These options match the three-argument displayImage overload exactly.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
		    .showImageForEmptyUri(defaultResId).showStubImage(defaultResId)
			.showImageOnFail(defaultResId).build();
		mImageLoader.displayImage(uri, imageView, options);
	}
	
	public void loadImage(String uri, ImageLoadingListener listener) {
		// No options are passed, so the configuration defaults from createSimple apply instead of
		// mDisplayImageOptions.
		mImageLoader.loadImage(uri,listener);
	}
	
	private static String wrapImgUrl(String url) {
		return RBTApplication.getInstance().getSystemConfig().isLocalDemo() ? ImageDownloader.Scheme.ASSETS.wrap(url) : url; 
	}
	
	public static ImageLoader getLoader() {
		return ImageLoader.getInstance();
	}
	
	public static void displayImage(
			String uri, ImageView imageView, DisplayImageOptions.Builder optBuilder) {
		// The caller's builder decides caching and placeholders;
		// getDefaultDisplayImageOptionsBuilder supplies a starting point.
		DisplayImageOptions options = optBuilder.build();
		uri = wrapImgUrl(uri);
		getLoader().displayImage(uri, imageView, options);
	}
	
	public static DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
		 // Each call returns a fresh builder, so options a caller adds do not affect other
		 // callers.
		 return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
	}
}
