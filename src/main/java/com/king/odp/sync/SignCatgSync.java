/*
 * Syncs signature categories. It fetches the server list and the stored list, then hands both to
 * syncSignCatgs with the database helper. The server list is what goes back under resultList. The
 * time is saved as last_signcatg_sync_time.
 */
package com.king.odp.sync;

import android.app.Application;
import android.os.Bundle;

import com.king.odp.dao.SignCatgPrcs;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.CSApplication;
import com.king.odp.ui.entity.SignCatg;
import com.king.odp.util.PreferenceUtils;

import java.io.Serializable;
import java.util.List;

public final class SignCatgSync extends BaseSync {
	public SignCatgSync(long syncPeriod) {
		super(syncPeriod);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle syncData(Application application, Bundle reqBundle)
			throws Exception {

		List<SignCatg> serverCatgList = SignCatgPrcs.getInstants().searchSignCatgList(application.getApplicationContext());
		// Read before syncSignCatgs runs, so it holds the database contents from before this sync.
		List<SignCatg> dbCatgList = SignCatgPrcs.getInstants().getAllCatgList(((CSApplication)application).getDbHelper());
		SignCatgPrcs.getInstants().syncSignCatgs(dbCatgList, serverCatgList, ((CSApplication)application).getDbHelper());
		reqBundle.putSerializable("resultList", (Serializable)serverCatgList);
		PreferenceUtils.setValue(application.getApplicationContext(), 
				"common_preferences", "last_signcatg_sync_time",
				System.currentTimeMillis());
		
		return reqBundle;
	}
	/**
	 * The null return makes toGetMore report the -9999 error for this class.
	 */
	@Override
	protected Bundle loadMoreData(Application application, Bundle reqBundle) throws ClientException {
		return null;
	}
}
