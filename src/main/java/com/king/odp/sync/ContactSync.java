/*
 * Syncs contacts through ContactPrcs into the app database, choosing the batch or the single
 * routine by the isBatchSync flag. Its boolean result becomes isTotalSuccess, so BaseSync can
 * report a partial sync while isSuccess stays true. The time is saved as last_friend_sync_time.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.ContactPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.CSApplication;
import com.king.odp.util.PreferenceUtils;

public final class ContactSync extends BaseSync {
	
	public ContactSync(long syncPeriod) {
		super(syncPeriod);
	}

	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Throwable {
		// A missing flag reads as false, which selects syncContacts.
		boolean isBatchSync = reqBundle.getBoolean("isBatchSync");
		boolean isSuccess = false;
		if(isBatchSync){
			isSuccess = ContactPrcs.getInstants().batchSyncContacts(application.getApplicationContext(), ((CSApplication)application).getDbHelper());
		}else{
			isSuccess = ContactPrcs.getInstants().syncContacts(application.getApplicationContext(),
					((CSApplication)application).getDbHelper());
		}
		reqBundle.putBoolean("isTotalSuccess", isSuccess);
		
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_friend_sync_time",
				System.currentTimeMillis());
		return reqBundle;
	}

	/**
	 * No paging here: the null return makes toGetMore on this class report the -9999 error.
	 */
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws ClientException {
		return null;
	}

}
