/*
 * Describes one image by ID, URL and file name and knows how to obtain its bitmap. Cache reads and
 * writes go to the shared default memory cache keyed by the image ID, and are skipped when no ID
 * is set. loadBitmap first tries a local file under the directory a subclass supplies, then falls
 * back to a synchronous HTTP fetch that either downloads into that file and reads it back or
 * decodes the response bytes directly.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.ImageUtil;

public abstract class BaseImageInfo
        implements IImageInfo {

    /**
     * Shared by all instances; each one starts with it until setCallBack replaces it.
     */
    private static ImageViewCallBack DEFAULT_CALLBACK = new ImageViewCallBack();

    protected IImageCallBack mCallBack = DEFAULT_CALLBACK;

    protected String mImageID;

    protected String mUrl;

    protected String mFileName;

    @Override
    public IImageCallBack getCallback() {
        return mCallBack;
    }

    public void setCallBack(IImageCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public String getImageID() {
        return mImageID;
    }

    public void setImageID(String mImageID) {
        this.mImageID = mImageID;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    @Override
    public Bitmap readFromCache() {
        // A null ID means the image is never cached, so the lookup is skipped rather than using
        // null as a key.
        return mImageID == null ? null : MemoryCache.DEFAULT_CACHE.get(mImageID);
    }

    @Override
    public void writeToCache(Bitmap bitmap) {
        if (mImageID != null) {
            MemoryCache.DEFAULT_CACHE.put(mImageID, bitmap);
        }
    }

    @Override
    public ImageDecorator getDecorator() {
        return null;
    }

    @Override
    public Bitmap loadBitmap()
    {
        // Joins the subclass directory and the file name with a slash, e.g. "/sdcard/img" and
        // "a.png" give "/sdcard/img/a.png"; with no file name no local file is tried.
        String filename = (getFileName() == null) ? null : getFilePath()+"/"+getFileName();

        Bitmap val = null;
        if(filename != null) {
            val = loadFromFile(filename);
        }

        // The network is tried only when the file is absent or did not decode and a URL exists;
        // the same path is passed so the download is written where the next call looks for it.
        if((val == null) && (getUrl() != null)) {
            val = loadFromUrl(getUrl(), filename);
        }

        return val;
    }

    protected abstract String getFilePath();

    protected Bitmap loadFromFile(String fileName) {
        return ImageUtil.getBitmapFromFile(fileName);
    }

    protected Bitmap loadFromUrl(String url, String filename) {
        ImageDownloadCallback callback = new ImageDownloadCallback(filename);

        Request request = new Request();
        request.setRequestUrl(url);
        request.setRequestMethod(IHttpRequest.RequestMethod.GET);

        ITask task;
        // With a target file the response is saved there and read back; without one the body stays
        // in memory and is decoded from bytes.
        if(filename != null){
            task = new HttpDownloadTask(request, callback);
            ((HttpDownloadTask) task).setFileName(filename);
        }else{
            task = new HttpRequestTask(request, callback);
        }

        // The task is run directly on the calling thread and its bitmap read right after;
        // getBitmap returns null if onResult has not set one.
        task.run();
        return callback.getBitmap();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(64);

        buf.append('{');
        buf.append("ID:").append(mImageID).append(", ");
        buf.append("URL:").append(mUrl).append(", ");
        buf.append("FileName:").append(mFileName).append('}');
        return buf.toString();
    }

    /**
     * Holds the result of one fetch; a null path selects decoding the in-memory response,
     * otherwise the downloaded file is decoded.
     */
    private static class ImageDownloadCallback extends SimpleHttpCallback {
        private String path;
        private Bitmap bitmap;

        public ImageDownloadCallback(String path) {
            this.path = path;
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
            if(path == null){
                byte[] buf = response.getBytes();
                bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            }else{
                bitmap = ImageUtil.getBitmapFromFile(path);
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
