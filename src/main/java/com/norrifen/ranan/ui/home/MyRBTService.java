/*
 * Supplies the upload module with the current session and status. Each getSessionInfo call builds
 * a new SessionInfo from the application's language, stored phone number and cookie session id.
 */
package com.norrifen.ranan.ui.home;

import com.zalteria.norrifen.ranan.upload.IRBTService;
import com.zalteria.norrifen.ranan.upload.SessionInfo;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.application.RBTApplication;

public class MyRBTService implements IRBTService {

	@Override
	public SessionInfo getSessionInfo() {
		SessionInfo sessionInfo = new SessionInfo();
		sessionInfo.setLang(RBTApplication.getInstance().getLanguageSetter().getLanguage());
		sessionInfo.setMSISDN(SharedPreferencesUtil.getPhoneNumber(RBTApplication.getInstance().getApplicationContext()));
		sessionInfo.setResult(0);
		sessionInfo.setSessionId(RBTApplication.getInstance().getUserCookies().getSessionId(), GlobalVariable.currentActivity);
		return sessionInfo;
	}

	@Override
	public int getRBTStatus() {
		return RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus();
	}


}
