/*
 * Adapts Android's AsyncTask to an OnAsyncTask listener: the pre and post hooks run on the UI
 * thread, the background hook on a worker thread. Parameters are ignored and the result is always
 * null.
 */
package com.norrifen.common.service.asyntask;

import android.os.AsyncTask;

public class AsyncTaskService extends AsyncTask<Integer, Integer, Integer> {
    private OnAsyncTask onAsyncTask;

    public AsyncTaskService(OnAsyncTask onAsyncTask) {
        this.onAsyncTask = onAsyncTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onAsyncTask.doOnPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        onAsyncTask.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        onAsyncTask.doOnPostExecute();
    }

}
