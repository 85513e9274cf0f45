/*
 * Base for the sync classes: subclasses supply syncData and loadMoreData, and toSync and toGetMore
 * wrap them in scheduling and error handling. Neither wrapper throws. Each failure comes back in a
 * SyncResult, with a ClientException under "exception" in the bundle.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SyncResult;

public abstract class BaseSync {
	/** 同步时间间隔 */
	protected long syncPeriod = 0;

	public BaseSync(long syncPeriod) {
		super();
		this.syncPeriod = syncPeriod;
	}

	/**
	 * Runs loadMoreData with no time check and returns a SyncResult whose first flag is false and
	 * whose third is true. On success the subclass's bundle is reused and gets resultCode 0. If
	 * loadMoreData returns null, putInt throws, and the Throwable branch reports code -9999.
	 */
	public SyncResult toGetMore(Application application, Bundle reqBundle) {
		Bundle resultBundle = null;
		boolean isSuccess = false;
		try{
			resultBundle = loadMoreData(application, reqBundle);
			resultBundle.putInt("resultCode", 0);
			isSuccess = true;
	    }catch(ClientException e){
	    	Log.w("BaseSync|toGetMore", "catch ClientException", e);
	    	resultBundle = new Bundle();
	    	resultBundle.putSerializable("exception", e);
	    }catch (Throwable e) {
			Log.w("BaseSync|toGetMore", "catch Throwable", e);
	    	ClientException exception = new ClientException("-9999", application
	    			.getApplicationContext().getString(R.string.prompt_network_inactive));
			resultBundle = new Bundle();
			resultBundle.putSerializable("exception", exception);
		}
		Log.d("BaseSync|toGetMore", "to get more recd finish: isSuccess="
			+ isSuccess);
		return new SyncResult(false, isSuccess, true, resultBundle);
	}
	
	/**
	 * Syncs only when forced or when at least syncPeriod ms have passed; a missing lastSyncTime
	 * reads as 0. Example: syncPeriod 60000, lastSyncTime 1000, now 50000 gives 49000 < 60000, so
	 * the result has isSynced false, isSuccess true and a null bundle.
	 */
	public SyncResult toSync(Application application, Bundle reqBundle) {
		long lastSyncTime = reqBundle.getLong("lastSyncTime");
		long curTime = System.currentTimeMillis();
		boolean isForceSync = reqBundle.getBoolean("isForceSync", false);
		boolean isSynced = false, isSuccess = true, isTotalSuccess = true;
		Bundle resultBundle = null;

		if (isForceSync || (curTime - lastSyncTime) >= syncPeriod) {
			Log.d("BaseSync|toSync", "curTime=" + curTime + ", lastSyncTime="
					+ lastSyncTime + ", syncPeriod=" + syncPeriod
					+ ", isForceSync=" + isForceSync);
			try {
				resultBundle = syncData(application, reqBundle);
				resultBundle.putInt("resultCode", 0);
				// Subclasses may report partial success under isTotalSuccess; when it is absent,
				// it defaults to true.
				isTotalSuccess = resultBundle.getBoolean("isTotalSuccess", true);
				isSuccess = true;
		    } catch(ClientException e){
		    	Log.w("BaseSync|toSync", "catch ClientException", e);
		    	resultBundle = new Bundle();
		    	resultBundle.putSerializable("exception", e);
		    	isSuccess = false;
		    	isTotalSuccess = false;
		    } catch (Throwable e) {
				Log.w("BaseSync|toSync", "catch Throwable", e);
		    	ClientException exception = new ClientException("-9999", application
		    			.getApplicationContext().getString(R.string.prompt_network_inactive));
				resultBundle = new Bundle();
				resultBundle.putSerializable("exception", exception);
				isSuccess = false;
				isTotalSuccess = false;
			}
			// Set on failure too, because it records that an attempt ran.
			isSynced = true;
			Log.d("BaseSync|toSync", "to sync finish: isSynced=" + isSynced
					+ ", isSuccess=" + isSuccess);
		} else {
			Log.d("BaseSync|toSync", "no need to sync");
		}

		return new SyncResult(isSynced, isSuccess, isTotalSuccess, resultBundle);
	}

	/**
	 * 真正处理数据同步的过程需实现该函数
	 * 
	 * @param application
	 * @param reqBundle
	 */
	protected abstract Bundle syncData(Application application,
			Bundle reqBundle) throws Throwable;
	
	protected abstract Bundle loadMoreData(Application application,
			Bundle reqBundle) throws Throwable;
	
}
