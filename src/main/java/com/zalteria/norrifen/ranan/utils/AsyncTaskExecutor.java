package com.zalteria.norrifen.ranan.utils;

import android.os.AsyncTask;

/**
 * Runs tasks on the thread pool, so one long task does not hold back the others.
 */
public class AsyncTaskExecutor {

	@SafeVarargs
	public static <P> AsyncTask<P, ?, ?> executeConcurrently(AsyncTask<P, ?, ?> task, P... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
