/*
 * Weekly ranking page built on RBTGeneralPageAvtivity, which does the work; this subclass supplies
 * only the page id "weeklyrankid", ad type "2", and fixed request parameters. Ad info and update
 * data are no-ops here.
 */
package com.norrifen.ranan.ui.home;

import android.os.Bundle;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.logic.request.SearchRequest;

public class RBTWeeklyPageActivity extends RBTGeneralPageAvtivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees ad type "2" during its own
		// creation.
		getADType = "2";
		setGetADType(getADType);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void useCheckDB() {
			checkDb("weeklyrankid", getADType);
	}
	@Override
	protected String getCurPageTypeID() {
		return "weeklyrankid";
	}
	@Override
	protected void sendMoreRequest(String str) {
		// Only one more-page request runs at a time: the flag is cleared once a request is sent
		// and must be set true again before another is sent.
		if (isMoreBack()) {
				SearchRequest request = new SearchRequest(this, moreHander, getParams(String.valueOf(4),str, getPageRequestNum(), size));
				request.sendHttpRequest();
				setMoreBack(false);
		}
	}
	@Override
	protected void addUpdateData(String str) {

	}
	@Override
	protected RequestParams getParams(String str,String dids,int tonepage,int tonesize) {
		RequestParams params = new RequestParams();
		params.addRequestParam("type", String.valueOf(4));
		params.addRequestParam("key",String.valueOf(3));
		params.addRequestParam("page", tonepage);
		params.addRequestParam("size", tonesize);
		
		params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
		return params;
	}
	@Override
	protected void sendADInfoRequest() {

	}
	@Override
	protected void onResume() {
		// Registers itself as the current activity before the base onResume runs, then rechecks
		// the database on every resume.
		GlobalVariable.currentActivity = RBTWeeklyPageActivity.this;
		super.onResume();
		checkDb("weeklyrankid", getADType);
	}
}
