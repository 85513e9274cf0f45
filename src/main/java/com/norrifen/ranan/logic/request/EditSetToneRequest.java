/*
 * Edits a tone setting or a group's tone through "editsettone.do". validateParams rejects a ccode
 * that holds more than ten "|"-separated codes; instead of the reply it posts message 1000000 with
 * no object.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.EditSetToneResp;

/**
 * 编辑设置和编辑分组铃音
 * 
 */
public class EditSetToneRequest extends
		SessionRBTRequest<EditSetToneResp> {
	public EditSetToneRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "editsettone.do",
				requestParams);
		setRespClass(EditSetToneResp.class);
	}

	@Override
	protected void sendRespInfoToUI() {
		if (null != handler) {
			handler.obtainMessage(respObject.getErrcode(), respObject)
					.sendToTarget();
		}
	}

	@Override
	protected boolean validateParams() {
		// A ccode must be present, because split is called on it. Example: "a|b" splits into 2
		// parts and passes; eleven parts fail.
		String ccode = (String) getRequestParams().get("ccode");
		String[] splitColon = ccode.split("\\|");
		if (splitColon.length > 10) {
			if (null != handler) {
				handler.obtainMessage(
						1000000, null)
						.sendToTarget();
			}
			return false;
		}
		return true;
	}
}
