/*
 * Syncs system signatures through the SysSignPrcs search that takes no category, storing them
 * under category 0. A full sync passes page 1 to syncSign, and loading more appends the requested
 * page with addSign. Both return the list under resultList and write last_sign_sync_time.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.SysSignPrcs;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.SysSign;
import com.king.odp.util.PreferenceUtils;

import java.io.Serializable;
import java.util.List;

public final class SysSignSync extends BaseSync {
	public SysSignSync(long syncPeriod) {
		super(syncPeriod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Exception {
		
		List<SysSign> signList = SysSignPrcs.getInstants().searchSignList(application.getApplicationContext(), 1, 0);
		// Category 0 with a millisecond-string timestamp, not the yyyyMMddHHmmss form
		// SysSignCatgSync uses. The clock is read again on the next line, so curSyncTime can
		// differ by a few ms.
		SysSignPrcs.getInstants().syncSign(((CSApplication)application).getDbHelper(), 0, signList,System.currentTimeMillis()+"");
		reqBundle.putString("curSyncTime", System.currentTimeMillis()+"");
		reqBundle.putSerializable("resultList", (Serializable)signList);
		
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_sign_sync_time",
				System.currentTimeMillis());
		
		return reqBundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws Exception {
		// curPageNum and curMaxIndex read as 0 when absent.
		int pageNum = reqBundle.getInt("curPageNum");
		int maxIndex = reqBundle.getInt("curMaxIndex");
		List<SysSign> signList = SysSignPrcs.getInstants().searchSignList(application.getApplicationContext(), pageNum, maxIndex);
		SysSignPrcs.getInstants().addSign(((CSApplication)application).getDbHelper(), 0, signList);
		reqBundle.putSerializable("resultList", (Serializable)signList);
		
		// Loading more also refreshes last_sign_sync_time, the same key a full sync writes.
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_sign_sync_time",
				System.currentTimeMillis());
		return reqBundle;
	}

}
