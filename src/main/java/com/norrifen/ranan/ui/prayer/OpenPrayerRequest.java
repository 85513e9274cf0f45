/*
 * Sends the prayer subscription call to servicemanage.do and parses the reply as OpenPrayerResp;
 * the reply is posted to the handler with its errcode as the message code and the response as its
 * object.
 */
package com.norrifen.ranan.ui.prayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.logic.request.RBTRequest;

public class OpenPrayerRequest extends RBTRequest<OpenPrayerResp> {

	public OpenPrayerRequest(Context context, Handler handler, RequestParams rp) {
		super(context, handler, "servicemanage.do", rp);
		setRespClass(OpenPrayerResp.class);
	}
	
	@Override
	protected void sendRespInfoToUI() {
		if (handler != null) {
            // Using errcode as msg.what lets the response handler tell codes apart without
            // unpacking the object.
            Message msg = handler.obtainMessage(respObject.getErrcode(), respObject);
            msg.sendToTarget();
		}
	}

}
