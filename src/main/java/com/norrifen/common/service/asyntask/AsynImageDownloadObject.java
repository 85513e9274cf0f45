/*
 * Downloads one app icon over HTTP and stores it at the save path already held by its AppIconItem,
 * packaged as a TaskObject for a task queue. The constructor copies the item's icon URL and save
 * path; runTask fetches the stream, writes it through writeFile, stores the returned path back on
 * the item and passes the item to the callback. On any failure the item's save path becomes an
 * empty string, so callbacks must check it before reading the file.
 */
package com.norrifen.common.service.asyntask;

import android.os.Handler;
import android.os.Message;

import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.model.AppIconItem;
import com.norrifen.common.threadpool.TaskObject;
import com.norrifen.common.util.log.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimerTask;

public class AsynImageDownloadObject implements TaskObject {
    private static final String TAG = "===AsynImageDownloadObject===";
    private static final int READ_LENGTH_1024X64 = 64 * 1024;  // 64kb

    private AppIconItem item = null;
    private String imageUrl;
    private String savePath;
    private ImageDownloadCallback imageCallback;


	@Override
    public void runTask() throws InterruptedException {
        String savedPath = loadImageFromUrl(imageUrl);
        // Overwrites the save path the item came with; after a failed download it holds an empty
        // string.
        item.appSavePath = savedPath;
        // The callback is invoked directly on the thread that runs runTask, not through mhandler.
        imageCallback.imageLoaded(item);
    }

    @Override
    public void onTaskResponse(int request_seq) {

    }

    @Override
    public void onCancelTask() {

    }

    @Override
    public void setTimeoutTask(TimerTask task) {

    }

    @Override
    public void startTimeoutTimer() {

    }

    @Override
    public void stopTimeoutTimer() {

    }

    /**
     * Constructor. Initialize with icon item and callback object
     * 
     * @param item
     * @param imageCallback
     */
    public AsynImageDownloadObject(AppIconItem item,
            ImageDownloadCallback imageCallback) {
    	// The item must be non-null; its URL and save path are read once here, so later changes to
    	// the item do not redirect this download.
    	this.item = item;
    	this.imageUrl = item.appIconUrl;
    	this.savePath = item.appSavePath;
        this.imageCallback = imageCallback;
    }

    // a Handler to receive the messages
    private final Handler mhandler = new Handler() {
        // this method literlly handle the messages
        @Override
        public void handleMessage(Message msg) {
        	imageCallback.imageLoaded((AppIconItem) msg.obj);
        }
    };


    /**
     * Opens a connection with default settings and hands its body to writeFile; a malformed URL or
     * connection error is logged and yields an empty string.
     */
    private String loadImageFromUrl(String aUrl) {
        HttpURLConnection connection = null;
        InputStream is = null;

        try {
            URL url = new URL(aUrl);
            connection = (HttpURLConnection) url.openConnection();

            is = connection.getInputStream();

            return writeFile(is);
        } catch (MalformedURLException e) {
            LogX.getInstance().error(TAG, e.toString());
        } catch (IOException e) {
            LogX.getInstance().error(TAG, e.toString());
        }

        return "";
    }

    private String writeFile(InputStream is) {
        RandomAccessFile randomFile = null;
        try {
            // Create status icon folder if not exists
            String filePath = GlobalVariable.getAppIconPathData();
            File statusIconFolder = new File(
            		filePath);

            // Only the app icon folder is created here; savePath is used as given, so if its
            // parent folder is some other missing directory, opening the file fails, the error is
            // logged and the method returns an empty string.
            if (!statusIconFolder.exists()) {
                statusIconFolder.mkdirs();
            }

            // "rw" mode keeps any existing file content, so the file is emptied before writing
            // starts at offset 0.
            randomFile = new RandomAccessFile(savePath, "rw");
            randomFile.setLength(0);
            randomFile.seek(0);

            int readSize = 0;
            byte[] buf = new byte[READ_LENGTH_1024X64];
            // Copies in chunks of up to 64 KB until the stream reports end of data; a short read
            // writes only readSize bytes.
            while ((readSize = is.read(buf, 0, buf.length)) != -1) {
                randomFile.write(buf, 0, readSize);
            }
            return savePath;
        }
        catch (FileNotFoundException e) {
        	LogX.getInstance().error(TAG, e.toString());
        }
        catch (IOException e) {
        	LogX.getInstance().error(TAG, e.toString());
        } 
        finally {
            // Closing the input here also covers the stream opened by loadImageFromUrl, which does
            // not close it itself.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                	LogX.getInstance().error(TAG, e.toString());
                }
            }
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                	LogX.getInstance().error(TAG, e.toString());
                }
            }
        }
        return "";
    }

}
