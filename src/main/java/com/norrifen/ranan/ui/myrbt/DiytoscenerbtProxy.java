/*
 * Sends one HTTP request holding the current session id as "sid" and the caller's code as "ccode"
 * through DiytoscenerbtRequest, which also gets the context and handler. The instance is made at
 * class load, so getintence never returns null.
 */
package com.norrifen.ranan.ui.myrbt;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.logic.request.DiytoscenerbtRequest;

public final class DiytoscenerbtProxy {
	private static DiytoscenerbtProxy diy;
	static {
		diy = new DiytoscenerbtProxy();
	}
	private DiytoscenerbtProxy(){}
	
	public static DiytoscenerbtProxy getintence(){
		return diy;
	}
	public void sendDiytoscenerbtRequest(String ccode,Context context,Handler handler)
	{
		RequestParams params = new RequestParams();
		params.put("sid", RBTApplication.getInstance().getUserCookies()
				.getSessionId());
		params.put("ccode", ccode);
		new DiytoscenerbtRequest(context, handler, params).sendHttpRequest();	
	}
}
