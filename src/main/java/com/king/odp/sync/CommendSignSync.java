/*
 * Fetches recommended signatures through CommendSignPrcs and stores them with the app's database
 * helper. A full sync requests page 1 and passes the list to syncSign. Loading more requests the
 * caller's page and passes the list to addSign. Both return the request bundle with the list under
 * resultList and write the time to last_scommend_sync_time.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.CommendSignPrcs;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.CommendSign;
import com.king.odp.util.PreferenceUtils;

import java.io.Serializable;
import java.util.List;

public final class CommendSignSync extends BaseSync {
	public CommendSignSync(long syncPeriod) {
		super(syncPeriod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Exception {
		
		// Starts from page 1 with max index 0, whatever paging values the request holds.
		List<CommendSign> signList = CommendSignPrcs.getInstants().searchCommendSignList(application.getApplicationContext(), 1, 0);
		CommendSignPrcs.getInstants().syncSign(((CSApplication)application).getDbHelper(), signList);
		// Epoch milliseconds as a decimal string; a second clock read, so it can differ slightly
		// from the saved preference time.
		reqBundle.putString("curSyncTime", System.currentTimeMillis() + "");
		reqBundle.putSerializable("resultList", (Serializable)signList);
		
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_scommend_sync_time",
				System.currentTimeMillis());
		
		return reqBundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws Exception {
		int pageNum = reqBundle.getInt("curPageNum");
		int maxIndex = reqBundle.getInt("curMaxIndex");
		// curPageNum and curMaxIndex read as 0 when the caller omits them.
		List<CommendSign> signList = CommendSignPrcs.getInstants().searchCommendSignList(application.getApplicationContext(), pageNum, maxIndex);
		CommendSignPrcs.getInstants().addSign(((CSApplication)application).getDbHelper(), signList);
		reqBundle.putSerializable("resultList", (Serializable)signList);
		
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_scommend_sync_time",
				System.currentTimeMillis());
		return reqBundle;
	}

}
