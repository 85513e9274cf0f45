/*
 * Syncs the system signatures of one category, catgId, through SysSignPrcs. A full sync fetches
 * with page and max index both 0 and stores the list through syncSign under a yyyyMMddHHmmss
 * timestamp. That same timestamp is returned as curSyncTime. Loading more fetches the requested
 * page and appends it with addSign; no last-sync preference is written.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.SysSignPrcs;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.SysSign;
import com.king.odp.util.DateUtils;

import java.io.Serializable;
import java.util.List;

public final class SysSignCatgSync extends BaseSync {
	public SysSignCatgSync(long syncPeriod) {
		super(syncPeriod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Exception {
		int catgId = reqBundle.getInt("catgId");
		String syncSign = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		// Page 0 here, where the other full syncs in this package pass page 1.
		List<SysSign> signList = SysSignPrcs.getInstants().searchSignList(application.getApplicationContext(), catgId, 0, 0);
		SysSignPrcs.getInstants().syncSign(((CSApplication)application).getDbHelper(), catgId, signList, syncSign);
		// The same formatted string given to syncSign, so the caller and the database see one
		// value.
		reqBundle.putString("curSyncTime", syncSign);
		reqBundle.putSerializable("resultList", (Serializable)signList);
		return reqBundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws Exception {
		// Missing keys read as 0, so with no catgId the search is for category 0.
		int catgId = reqBundle.getInt("catgId");
		int pageNum = reqBundle.getInt("curPageNum");
		int maxIndex = reqBundle.getInt("curMaxIndex");
		List<SysSign> signList = SysSignPrcs.getInstants().searchSignList(application.getApplicationContext(), catgId, pageNum, maxIndex);
		SysSignPrcs.getInstants().addSign(((CSApplication)application).getDbHelper(), catgId, signList);
		reqBundle.putSerializable("resultList", (Serializable)signList);
		return reqBundle;
	}

}
