/*
 * Singleton that shows images in views, drawing from the memory cache when possible and otherwise
 * queuing a background load. At most five AsyncTasks run at once; each finished task lowers the
 * count and starts more queued requests. A weak view-to-info map records the latest request per
 * view so results for views since rebound are dropped, and concurrent loads of the same URL are
 * merged into one fetch whose bitmap goes to every waiting request.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader instance = new ImageLoader();

    /**
     * Latest pending request per view; weak keys let views be collected without being removed
     * here.
     */
    private Map<View, IImageInfo> imageViews = new WeakHashMap<View, IImageInfo>();

    private Queue<ImageRequest> mRequests = new LinkedList<ImageRequest>();

    private final int mMaxThreadCount = 5;

    private int mActiveThreadCount = 0;

    /**
     * URL to every request waiting on the fetch running for it; background tasks share it, so each
     * access synchronizes on the map.
     */
    private Map<String, List<ImageRequest>> urlMap = new HashMap<String, List<ImageRequest>>();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(View imageView, IImageInfo imageInfo) {
        displayImage(imageView, imageInfo, false);
    }

    public void displayImage(View imageView, IImageInfo imageInfo, boolean resized) {
        Bitmap bitmap = imageInfo.readFromCache();
        if (bitmap != null) {
            // A cache hit drops any pending entry for this view so a slower earlier load will not
            // overwrite this image.
            imageViews.remove(imageView);
            drawBitmap(imageView, imageInfo, bitmap);
        } else {
            imageInfo.getCallback().showDefaultImage(imageView, imageInfo);

            // When resized is true a cache miss only shows the default image and queues no load.
            if (!resized) {
              imageViews.put(imageView, imageInfo);

              enqueueRequest(new ImageRequest(imageView, imageInfo));
            }
        }
    }

    private void enqueueRequest(ImageRequest p) {
        mRequests.add(p);
        flushRequests();
    }

    private void flushRequests() {
        // execute runs onPreExecute on this thread before returning, so the count rises each pass;
        // with five tasks active further requests wait in the queue.
        while (mActiveThreadCount < mMaxThreadCount && !mRequests.isEmpty()) {
            ImageRequest p = mRequests.remove();
            new ImageLoadTask().execute(p);
        }
    }

    private void drawBitmap(View imageView1, IImageInfo p, Bitmap bitmap) {
        p.getCallback().showImage(imageView1, p, bitmap);
    }

    private boolean isViewReused(View imageView, IImageInfo imageReq) {
        if (imageView != null) {
            IImageInfo req = imageViews.get(imageView);

            // Counts as reused when the view was collected, was never registered, or now maps to a
            // different info object; identity, not equality, is compared.
            return req == null || req != imageReq;
        }
        return true;
    }

    /**
     * 用于描述请求加载图片的信息。
     * 使用WeakReference包含View是为了当View被GC，避免执行已经不可见的View的加载。
     */
    private class ImageRequest {
        WeakReference<View> viewRef;
        IImageInfo imageInfo;
        Bitmap bitmap;

        public ImageRequest(View view, IImageInfo info) {
            this(view, info, null);
        }

        public ImageRequest(View view, IImageInfo info, Bitmap bitmap) {
            viewRef = new WeakReference<View>(view);
            this.imageInfo = info;
            this.bitmap = bitmap;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer(64);
            buf.append('{');
            buf.append(imageInfo.getImageID()).append(", ");
            buf.append(viewRef.get());
            buf.append('}');

            return buf.toString();
        }
    }


    class ImageLoadTask extends AsyncTask<ImageRequest, Void, List<ImageRequest>> {

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, so the count is raised before flushRequests
            // checks it again.
            mActiveThreadCount++;
        }

        @Override
        protected List<ImageRequest> doInBackground(ImageRequest... params) {
            // Each task handles exactly one request, as flushRequests passes one.
            if (params.length > 1) throw new RuntimeException("Too many request.");

            ImageRequest request = params[0];
            IImageInfo info = request.imageInfo;
            String url = info.getUrl();

            List<ImageRequest> reqs = new ArrayList<ImageRequest>();
            // Without a URL there is nothing to merge, so the request loads alone and is returned
            // as a one-item list.
            if (url == null) {
                Bitmap bitmap = info.loadBitmap();
                request.bitmap = bitmap;

                if (bitmap != null) info.writeToCache(bitmap);

                reqs.add(request);
            } else {
                // Requests for a URL already being loaded join the running load
                synchronized (urlMap) {
                    List<ImageRequest> list = urlMap.get(url);
                    if (list != null) {
                        list.add(request);
                        // This task returns an empty list and draws nothing; the task that owns
                        // the URL delivers the bitmap to this request.
                        return reqs;
                    } else {
                        list = new ArrayList<ImageRequest>();
                        list.add(request);
                        urlMap.put(url, list);
                    }
                }

                // The load runs outside the lock so other tasks can join this URL meanwhile.
                Bitmap bitmap = info.loadBitmap();

                synchronized (urlMap) {
                    // Removing the entry takes every request that joined during the load; any
                    // request arriving after this starts its own fetch.
                    reqs = urlMap.remove(url);
                }

                // On failure every bitmap stays null, and each request still reaches
                // onPostExecute, where drawBitmap is given null.
                if (bitmap != null) {
                    for (ImageRequest req : reqs) {
                        IImageInfo imageInfo = req.imageInfo;
                        // Each request caches under its own image ID, so different IDs sharing one
                        // URL all get entries.
                        imageInfo.writeToCache(bitmap);

                        req.bitmap = bitmap;
                    }
                }
            }

            return reqs;
        }

        @Override
        protected void onPostExecute(List<ImageRequest> requests) {

            for (ImageRequest request : requests) {
                View view = request.viewRef.get();

                // Skips views that were collected or bound to another image since the request was
                // made.
                boolean reused = isViewReused(view, request.imageInfo);

                if (reused) continue;

                drawBitmap(view, request.imageInfo, request.bitmap);
                imageViews.remove(view);
            }

            // Frees a slot and lets waiting requests start.
            mActiveThreadCount--;
            flushRequests();
        }
    }

}
