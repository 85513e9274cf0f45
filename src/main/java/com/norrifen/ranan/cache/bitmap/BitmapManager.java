/*
 * Loads images into ImageViews asynchronously: it checks an in-memory cache first and otherwise
 * fetches on a worker pool from a disk cache, the network or the app's assets. Each load records
 * the view's expected cache key in mImageViews before any work starts. The Handler built on the
 * calling thread applies a result only if the view still expects that key, so a reused view never
 * shows an earlier request's image. The loadBitmap overloads use the weak-keyed map mCache, while
 * the preview and remote loads use the size-bounded mBitmapCache. Downloads are saved as PNG files
 * named after the file name plus ".lp" on external storage when enough space is free. The
 * placeholder and the companion views are read when a load or a result runs, so set them before
 * loading.
 */
package com.norrifen.ranan.cache.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norrifen.ranan.application.RBTApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载器
 */
public enum BitmapManager {
    /**
     * The single enum constant gives every caller the same caches, pool and view map, and the JVM
     * creates it once, on first use.
     */
    INSTANCE;
    /**
     * Maps each view to the key of its latest request. Weak keys let discarded views be collected,
     * and the synchronized wrapper allows the UI thread and the Handler callbacks to share it.
     */
    private Map<ImageView, String> mImageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * The budget is counted in bytes by sizeOf: 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private static final int LRU_CACHE_SIZE = 1024 * 1024 * 2;
    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(LRU_CACHE_SIZE){
        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            // This is the bitmap's pixel memory. For example, a 100x100 ARGB_8888 bitmap has 400
            // row bytes * 100 rows = 40,000 bytes, so about 52 such bitmaps fit before the least
            // recently used ones are evicted.
            return bitmap.getRowBytes()*bitmap.getHeight();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
        {

        }
    };
    /**
     * Filled by the two queueJob variants and read by getBitmapFromCache. Every access
     * synchronizes on the map itself, because WeakHashMap is not thread-safe.
     */
    private final WeakHashMap<String, Bitmap> mCache = new WeakHashMap<String, Bitmap>();

    /**
     * Five workers run downloads, disk reads and the storage-state polling in getCachePath, so a
     * sixth concurrent request waits in the queue.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(5);

    /**
     * This resource id is shown while the first and third loadBitmap overloads wait, and after a
     * failed queueJob download. It stays 0 until setPlaceholder is called.
     */
    private int mPlaceholder;

    private static final long CHECK_SLEEP_TIME = 200L;

    /**
     * Together with mShadowIV, this view is shown or hidden by setGoneOrVisible, and only when
     * both have been set through setImageViews.
     */
    private ImageView mWhitebgIV;

    private ImageView mShadowIV;


    private static long getFreeSD() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        // 获取每个区块占用的字节数
        long blockSize = statFs.getBlockSize();
        // 获取可用区块的数目
        long availableBlocks = statFs.getAvailableBlocks();

        // Both factors are long, so the product does not overflow int. For example, 1,000,000
        // blocks * 4096 bytes = 4,096,000,000 bytes.
        long freeSpace = availableBlocks * blockSize;
        return freeSpace;
    }

    /**
     * 装载图片
     * @param url
     * @param imageView
     */
    public void loadBitmap(final String url, final ImageView imageView) {
        // 处理连接地址 -- 获取图片名字（注意不是全部）
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // 处理连接地址 -- 获取图片名字（注意是全部）
        String contentcode = setNewURL(url, fileName);
        // 将定义进行身份认定之后，存入imageViewMap中
        mImageViews.put(imageView, contentcode);
        // 根据url尝试获取本地图片缓存
        Bitmap bitmap = getBitmapFromCache(contentcode, fileName);
        // The key was stored in mImageViews before this check, so a job still pending for an
        // earlier URL on the same view finds a different tag and is dropped. A hit is shown at
        // once with no job queued.
        if (bitmap != null && !bitmap.isRecycled()) {
            setGoneOrVisible(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss, the companion views are hidden until the job's Handler shows them again
            // on success.
            setGoneOrVisible(View.GONE);
            imageView.setImageResource(mPlaceholder);
            queueJob(url, imageView, fileName);
        }
    }

    /**装载图片
     * @param url
     * @param imageView
     * @param errorResId ：加载错误显示的图片id
     */
    public void loadBitmap(final String url,final ImageView imageView,final int errorResId) {
        // A null or blank URL shows the error image and queues nothing. The view's entry in
        // mImageViews is left as it was.
        if (url == null || "".equals(url.trim())) {
            imageView.setImageResource(errorResId);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String contentcode = setNewURL(url, fileName);
        mImageViews.put(imageView, contentcode);
        Bitmap bitmap = getBitmapFromCache(contentcode, fileName);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // An errorResId of 0 means there is no fallback image. The view then stays INVISIBLE,
            // keeping its layout space, until a successful result makes it visible.
            if (0 != errorResId) {
                imageView.setImageResource(errorResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueJob(url, imageView, fileName,errorResId);
        }
    }

    /**
     * 在本地图片不存在的时候，异步下载
     * 用在可计算文件名字的时候，如：123.png
     * @param url
     * @param imageView
     * @param fileName
     */
    public void loadBitmap(final String url, final ImageView imageView,
                           final String fileName) {
        // The caller supplies fileName here instead of having it cut from the URL. That name is
        // also used for the disk file and, through setNewURL, for the cache key.
        String contentcode = setNewURL(url, fileName);
        mImageViews.put(imageView, contentcode);
        Bitmap bitmap = getBitmapFromCache(contentcode, fileName);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(mPlaceholder);
            queueJob(url, imageView, fileName);
        }
    }

    /**异步加载缓存显示的大图片
     * queueLruJobForPreViewImg
     * @param url
     * @param imageView
     * @param errorResId
     */
    public void loadPreviewBitmap(final String url,final ImageView imageView,final int errorResId) {
        // A null URL is treated as an empty string, so the substring and setNewURL calls below do
        // not throw. The job is still queued.
        String url_temp = (null == url ? "" : url);
        String fileName = url_temp.substring(url_temp.lastIndexOf("/") + 1);
        String contentcode = setNewURL(url_temp, fileName);
        mImageViews.put(imageView, contentcode);
        // Preview images are looked up in the size-bounded mBitmapCache, not in mCache. The same
        // bitmap is set as both background and content.
        Bitmap bitmap = getBitmapFromLruCache(contentcode, fileName);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (0 != errorResId) {
                imageView.setBackgroundResource(errorResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueLruJobForPreViewImg(url_temp, imageView, fileName,errorResId);
        }
    }

    public void loadRemoteBitmap(final String url,final ImageView imageView,final int errorResId) {

        // Unlike loadPreviewBitmap, url must be non-null here. A hit sets only the background,
        // never the image content.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String contentcode = setNewURL(url, fileName);
        mImageViews.put(imageView, contentcode);
        Bitmap bitmap = getBitmapFromLruCache(contentcode, fileName);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (0 != errorResId) {
                imageView.setBackgroundResource(errorResId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            queueLruJob(url, imageView, fileName,errorResId);
        }
    }

    /**
     * Putting bitmap to LruCache.
     * @param key
     * @param bitmap
     * @return
     */
    public boolean putBitmap2LruCache(String key,Bitmap bitmap){
        // Android's LruCache rejects null keys and values, so a null bitmap returns false and is
        // never stored.
        if(null != bitmap){
            synchronized (mBitmapCache){
                mBitmapCache.put(key,bitmap);
                return true;
            }
        }
        return false;
    }

    public void setImageViews(ImageView whitebgImageView, ImageView shadowImageView) {
        mWhitebgIV = whitebgImageView;
        mShadowIV = shadowImageView;
    }

    public void setPlaceholder(int placeholder) {
        mPlaceholder = placeholder;
    }


    /**
     * 通过远程获取图片，并存入cachePath
     * @param url
     * @param cachePath
     * @return
     */
    private Bitmap downLoad(String url, File cachePath) {
        // The decoded bitmap is returned even when writing the cache file fails. Errors only
        // affect the disk copy.
        Bitmap bitmap = null;
        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = (InputStream) new URL(url).getContent();
            bitmap = BitmapFactory.decodeStream(in);
            // Without a cache path or a decoded bitmap, the bitmap is returned and nothing is written.
            if (null == cachePath || null == bitmap) {
                // This path is taken when getCachePath found no usable storage, or when the stream
                // could not be decoded into an image.
                return bitmap;
            }
            out = new FileOutputStream(cachePath);
            // PNG ignores the quality value. A failed compress deletes the partly written file so
            // that a later downloadBitmap call does not treat it as cached.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                cachePath.delete();
            }
        } catch (MalformedURLException e) {
            // Only these two exceptions are caught here. Anything else, such as a failed cast of
            // the URL content, propagates to downloadBitmap, which returns null.
            Log.d("MalformedURLException", e.getMessage());
        } catch (IOException e) {
            Log.d("IOException", e.getMessage());
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close may leave the file incomplete, so it is removed. cachePath is
                    // non-null here because out is only opened when it is.
                    cachePath.delete();
                    Log.i("hs", e.getMessage());
                }
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.i("hs", e.getMessage());
                }
        }
        return bitmap;
    }

    /**
     * 加载本地或远程图片 返回bitmap对象
     *
     * @param url
     * @param contentcode
     * @return
     */
    private Bitmap downloadBitmap(String url, String contentcode) {
        try {
            // For example, contentcode "123.png" becomes "123.png.lp". Here contentcode is the
            // file name passed down from the load methods.
            String cacheFileName = contentcode + ".lp";
            String cachePath = getCachePath();
            // Without usable storage the image is downloaded and decoded but not written to disk.
            if (null == cachePath) {
                return downLoad(url, null);
            }
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                // The result of mkdirs is not checked. If the directory is missing,
                // FileOutputStream fails inside downLoad, which still returns the decoded bitmap.
                cacheDir.mkdirs();
            }
            // cachePath ends with '/', so the result is, for example,
            // "<external>/rbt/resource/cache/123.png.lp".
            File cacheFile = new File(cachePath + cacheFileName);
            if (cacheFile.exists()) {
                String path = cachePath + cacheFileName;
                // BitmapUtil.getBitmap decodes with an integer sample size: the height divided by
                // 1280 for portrait images, or the width divided by 800 for landscape ones. A
                // 2560-pixel-tall file therefore loads at half size, unlike a freshly downloaded
                // copy.
                return BitmapUtil.getBitmap(path);
            } else {
                return downLoad(url, cacheFile);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 优先获取本地缓存图片
     *
     * @param url
     * @param fileName
     * @return
     */
    private Bitmap getBitmapFromCache(String url, String fileName) {
        // 对url进行关键字判定
        url = setNewURL(url, fileName);
        // containsKey and get run under one lock, so another thread's put cannot slip between
        // them.
        synchronized (mCache) {
            if (mCache.containsKey(url)) {
                return mCache.get(url);
            }
        }
        return null;
    }

    /**
     * get bitmap for url from LruCache.
     * @param url
     * @param fileName
     * @return
     */
    private Bitmap getBitmapFromLruCache(String url,String fileName){
        // setNewURL keeps its result when given it again. A key ending in ".lp" contains a dot and
        // gets fileName + ".lp" again, and a dotless key was the dotless fileName itself.
        url = setNewURL(url, fileName);
        return mBitmapCache.get(url);
    }

    /**
     * 获取图片存放Path
     *
     * @return
     */
    private String getCachePath() {
        // Called from pool threads, so polling every CHECK_SLEEP_TIME ms while the card is
        // checking blocks a worker, not the UI thread. An interrupt is only logged
        // and polling continues.
        String progress = Environment.getExternalStorageState();
        // 等待存储卡检查完成
        while (progress.equals("checking")) {
            try {
                Thread.sleep(CHECK_SLEEP_TIME);
            } catch (InterruptedException e) {
                Log.i("hs", e.getMessage());
            }
            progress = Environment.getExternalStorageState();
        }
        // Caching requires mounted, writable external storage.
        if (Environment.MEDIA_MOUNTED.equals(progress)) {
            if (Environment.getExternalStorageDirectory().canWrite()) {
                String external = Environment.getExternalStorageDirectory()
                        .getPath();
                // For example, 52,428,800 free bytes / 1,048,576 = 50 MB.
                long freeSD = getFreeSD() / (1024 * 1024);

                // More than 20 MB must be free. Exactly 20 MB or less disables disk caching for
                // this request.
                if ((int) freeSD > 20) {
                    return external + "/rbt/resource/cache/";
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 获取assets图片
     *
     * @param context
     * @param filePath
     * @return
     */
    private Bitmap getImageFromAssetsFile(Context context, String filePath) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            // filePath is a path relative to the app's assets directory. A missing asset is logged
            // and null is returned.
            InputStream is = am.open(filePath);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            Log.i("hs", e.getMessage());
        }

        return image;
    }

    /**
     * Here contentcode receives the file name from the loadBitmap overloads. setNewURL(url,
     * contentcode) rebuilds the same key those overloads stored in mImageViews.
     */
    private void queueJob(final String url, final ImageView imageView,
                          final String contentcode) {
        /**
         * Create handler in UI thread.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = mImageViews.get(imageView);
                // If the view has since been given another request, the result is discarded and
                // the view is left as it is.
                if (null != tag &&tag.equals(setNewURL(url, contentcode))) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    if ((bmp == null) || bmp.isRecycled()) {
                        setGoneOrVisible(View.GONE);
                        imageView.setImageResource(mPlaceholder);
                        // On failure the placeholder is shown and stretched with FIT_XY, and the
                        // companion views stay hidden.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        setGoneOrVisible(View.VISIBLE);
                        imageView.setImageBitmap(bmp);
                    }
                }
            }
        };
        // This variant always downloads and does not check the local-demo setting.
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = downloadBitmap(url, contentcode);
                Message message = Message.obtain();
                // On failure message.obj stays null. The Handler's null check then takes the
                // failure branch.
                if ((null != bmp) && (!bmp.isRecycled())) {
                    message.obj = bmp;
                    synchronized (mCache) {
                        // Caching under the request key lets the next loadBitmap for this URL be
                        // served synchronously.
                        mCache.put(setNewURL(url, contentcode), bmp);
                    }
                }
                handler.sendMessage(message);
            }
        });
    }

    private void handlerqueueJobMessage(String url, ImageView imageView, String contentcode, int errorResId, Message msg)
    {
        String tag = mImageViews.get(imageView);
        // A failed load with errorResId 0 leaves the view as the load method set it, which is
        // INVISIBLE.
        if (null != tag && tag.equals(setNewURL(url, contentcode))) {
            Bitmap bmp = (Bitmap) msg.obj;
            if ((null != bmp) && (!bmp.isRecycled())) {
                imageView.setImageBitmap(bmp);
                imageView.setVisibility(View.VISIBLE);
            } else {
                if (0 != errorResId) {
                    imageView.setImageResource(errorResId);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     *
     * @param url
     * @param imageView
     * @param contentcode
     * @param errorResId
     */
    private void queueJob(final String url, final ImageView imageView,
                          final String contentcode,final int errorResId) {
        /**
         * Create handler in UI thread.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handlerqueueJobMessage(url, imageView, contentcode, errorResId, msg);
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                // In local-demo mode url is read as an asset path, and nothing is written to the
                // disk cache.
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }

                Message message = Message.obtain();
                if ((null != bmp) && (!bmp.isRecycled())) {
                    message.obj = bmp;
                    synchronized (mCache) {
                        mCache.put(setNewURL(url, contentcode), bmp);
                    }
                }
                handler.sendMessage(message);
            }
        });
    }

    private void handlerQueueLruJobMessage(String url, ImageView imageView, String contentcode, int errorResId, Message msg)
    {
        String tag = mImageViews.get(imageView);
        // Like handlerqueueJobMessage, but the result goes to the background drawable and the
        // image content is untouched.
        if (null != tag && tag.equals(setNewURL(url, contentcode))) {
            Bitmap bmp = (Bitmap) msg.obj;
            if ((null != bmp) && (!bmp.isRecycled())) {
                imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
                imageView.setVisibility(View.VISIBLE);
            } else {
                if (0 != errorResId) {
                    imageView.setBackgroundResource(errorResId);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @param url
     * @param imageView
     * @param contentcode
     * @param errorResId
     */
    private void queueLruJob(final String url, final ImageView imageView,
                             final String contentcode, final int errorResId) {
        /**
         * Create handler in UI thread.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handlerQueueLruJobMessage(url, imageView, contentcode, errorResId, msg);
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }

                Message message = Message.obtain();
                if ((null != bmp) && (!bmp.isRecycled())) {
                    message.obj = bmp;
                    // Remote and preview results go to the size-bounded LruCache, which
                    // synchronizes its own methods, so no outer lock is taken here.
                    mBitmapCache.put(setNewURL(url, contentcode),bmp);
                }
                handler.sendMessage(message);
            }
        });
    }

    private void handlerLruJobMessage(String url, ImageView imageView, String contentcode, int errorResId, Message msg)
    {
        String tag = mImageViews.get(imageView);
        // Used by the preview path. On success it sets both background and content, matching a
        // cache hit in loadPreviewBitmap.
        if (null != tag && tag.equals(setNewURL(url, contentcode))) {
            Bitmap bmp = (Bitmap) msg.obj;
            if ((null != bmp) && (!bmp.isRecycled())) {
                imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
                imageView.setImageBitmap(bmp);
                imageView.setVisibility(View.VISIBLE);
            } else {
                if (0 != errorResId) {
                    imageView.setBackgroundResource(errorResId);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * set the image for preview screen which will be cached to LruCache.
     * @param url
     * @param imageView
     * @param contentcode
     * @param errorResId
     */
    private void queueLruJobForPreViewImg(final String url, final ImageView imageView,
                             final String contentcode, final int errorResId) {
        /**
         * Create handler in UI thread.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handlerLruJobMessage(url,imageView,contentcode,errorResId,msg);
            }
        };
        mPool.submit(new Runnable() {
            @Override
            public void run() {
                RBTApplication application = RBTApplication.getInstance();
                Bitmap bmp = null;
                if (application.getSystemConfig().isLocalDemo()) {
                    bmp = getImageFromAssetsFile(application, url);
                } else {
                    bmp = downloadBitmap(url, contentcode);
                }

                Message message = Message.obtain();
                if ((null != bmp) && (!bmp.isRecycled())) {
                    message.obj = bmp;
                    // Storing the bitmap here lets the next loadPreviewBitmap for this URL be
                    // served synchronously through getBitmapFromLruCache.
                    mBitmapCache.put(setNewURL(url, contentcode),bmp);
                }
                handler.sendMessage(message);
            }
        });
    }

    private void setGoneOrVisible(int visibility) {
        // This does nothing until setImageViews has supplied both companion views. It is used only
        // by the first loadBitmap overload and the three-argument queueJob Handler.
        if ((mWhitebgIV == null) || (mShadowIV == null)) {
            return;
        }
        mWhitebgIV.setVisibility(visibility);
        mShadowIV.setVisibility(visibility);
    }

    private String setNewURL(String url, String fileName) {
        if (url.lastIndexOf(".") < 0) {
            return fileName;
        } else {
            return fileName + ".lp";
        }
    }
}
