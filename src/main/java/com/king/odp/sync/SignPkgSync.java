/*
 * Syncs the signature packages of one category, given by catgId in the request. A full sync
 * fetches page 1 and passes it to syncSignPkg with a formatted timestamp. Loading more fetches the
 * requested page and passes it to addSignPkg. No last-sync preference is written.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.SignPkgPrcs;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.util.DateUtils;

import java.io.Serializable;
import java.util.List;

public final class SignPkgSync extends BaseSync {
	public SignPkgSync(long syncPeriod) {
		super(syncPeriod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Exception {
		
		int catgId = reqBundle.getInt("catgId");
		// 14-digit yyyyMMddHHmmss text, while curSyncTime below is raw epoch milliseconds, so the
		// database and the caller get the time in two formats.
		String syncTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
		// Always page 1 with max index 0 for a full sync.
		List<SignPkg> signPkgList = SignPkgPrcs.getInstants().searchSignPkgList(application.getApplicationContext(), catgId, 1, 0);
		SignPkgPrcs.getInstants().syncSignPkg(((CSApplication)application).getDbHelper(), signPkgList, catgId, syncTime);
		reqBundle.putString("curSyncTime", System.currentTimeMillis()+"");
		reqBundle.putSerializable("resultList", (Serializable)signPkgList);
		
		return reqBundle;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws Exception {
		// Each of these three values reads as 0 when it is missing from the request.
		int catgId = reqBundle.getInt("catgId");
		int pageNum = reqBundle.getInt("curPageNum");
		int maxIndex = reqBundle.getInt("curMaxIndex");
		List<SignPkg> signPkgList = SignPkgPrcs.getInstants().searchSignPkgList(application.getApplicationContext(), catgId, pageNum, maxIndex);
		SignPkgPrcs.getInstants().addSignPkg(((CSApplication)application).getDbHelper(), signPkgList, catgId);
		reqBundle.putSerializable("resultList", (Serializable)signPkgList);
		return reqBundle;
	}
}
