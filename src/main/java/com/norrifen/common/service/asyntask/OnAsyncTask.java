/*
 * Listener called by AsyncTaskService before, during and after background work.
 */
package com.norrifen.common.service.asyntask;

public interface OnAsyncTask {
    public void doOnPreExecute();

    public void doInBackground();

    public void doOnPostExecute();
}
