/*
 * Downloads the selected track's HTML file into the app's private "Ranan" directory on a
 * background thread and reports percent progress to a dialog supplied by the caller. The file is
 * named after the track's English title with spaces removed, and any older copy is deleted first.
 * The copy loop runs while running is true and stops at the end of the stream. Any exception
 * deletes the partial file and returns "connection_error", which onPostExecute turns into the
 * listener's error call; otherwise the listener receives the file.
 */
package com.zalteria.norrifen.ranan.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zalteria.norrifen.ranan.App;
import com.zalteria.norrifen.ranan.R;
import com.zalteria.norrifen.ranan.interfaces.onReadyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHTMLFileAsyncTask extends AsyncTask<String, String, String> {

    /**
     * This id is passed to Activity.showDialog, so the activity must build the matching dialog in
     * onCreateDialog.
     */
    private final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private Activity activity;
    private onReadyListener readyListener;
    private ProgressDialog mProgressDialogCounter;
    private InputStream inputStreamHtml;
    private boolean running;
    private FileOutputStream fileOutputHtml;
    private HttpURLConnection urlConnection;
    private File fileWithinMyDirHTML;

    @SuppressWarnings("deprecation")
    public DownloadHTMLFileAsyncTask(Activity activity, onReadyListener readyListener, boolean showDialog, File fileWithinMyDirHTML, boolean running, ProgressDialog mProgressDialogCounter) {
        this.activity = activity;
        this.readyListener = readyListener;
        this.fileWithinMyDirHTML = fileWithinMyDirHTML;
        this.running = running;
        this.mProgressDialogCounter = mProgressDialogCounter;
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(DIALOG_DOWNLOAD_PROGRESS);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL urlHtml = new URL(App.getSelectedTrack().getTrackHtmlFile());
            File fileDir;
            fileDir = activity.getDir("Ranan", Activity.MODE_PRIVATE);
            // Spaces are stripped from the title, so "My Track" becomes MyTrack.html.
            fileWithinMyDirHTML = new File(fileDir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "") + ".html");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (fileWithinMyDirHTML.exists())
                fileWithinMyDirHTML.delete();
            fileWithinMyDirHTML = new File(fileDir, App.getSelectedTrack().getTrackTitleEn().replaceAll(" ", "") + ".html");
            urlConnection = (HttpURLConnection) urlHtml.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            urlConnection.setReadTimeout(30000);
            fileOutputHtml = new FileOutputStream(fileWithinMyDirHTML);
            inputStreamHtml = urlConnection.getInputStream();
            // A Content-Length of 0 with data makes the long division below throw, and the
            // download is treated as a connection error. An unknown length of -1 yields negative
            // percentages.
            int lengthOfFile = urlConnection.getContentLength();
            byte data[] = new byte[1024];
            long totalHtml = 0;
            while (running) {
                int count = inputStreamHtml.read(data);
                if (count <= 0)
                    break;
                totalHtml += count;
                fileOutputHtml.write(data, 0, count);
                // For example, 512 of 2048 bytes gives 25.
                int progressHtml = (int) ((totalHtml * 100) / lengthOfFile);
                publishProgress(progressHtml + "");
            }
            fileOutputHtml.close();
            return null;
        } catch (Exception e) {
            if (fileWithinMyDirHTML.exists())
                fileWithinMyDirHTML.delete();
            e.printStackTrace();
            return "connection_error";
        }
    }

    @Override
    protected void onCancelled() {
        try {
            // The stream is not opened yet if the download failed early
            if (fileOutputHtml != null)
                fileOutputHtml.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This clears the flag the copy loop checks before each read.
        this.running = false;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // Progress arrives as the decimal string built in doInBackground.
        mProgressDialogCounter.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String connectionError) {
        // A null result means success.
        if (connectionError != null && connectionError.equals("connection_error")) {
            readyListener.error(activity.getString(R.string.no_connection));
        } else {
            readyListener.ready(this, fileWithinMyDirHTML);
        }
    }

}
