/*
 * Removes a tone setting through "delsettone.do". sendHttpRequest is overridden so that settype 6
 * in local demo mode never reaches the network: a reply with resultcode 0 is built locally and
 * posted at once. Settype 6 also skips the settings proxy update in sendRespInfoToUI.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.DelSetToneResp;
import com.norrifen.ranan.service.MyRBTSettingProxy;

/**
 * 删除设置铃音请求
 * 
 */
public class DelSetToneRequest extends SessionRBTRequest<DelSetToneResp> {
	public DelSetToneRequest(Context context, Handler handler,
			RequestParams requestParams) {
		super(context, handler, "delsettone.do",
				requestParams);
		setRespClass(DelSetToneResp.class);
	}

	@Override
	public void sendHttpRequest() {
		// Every path except settype 6 with demo mode on falls through to the normal HTTP send.
		RequestParams param = getRequestParams();
		if (param != null) {
			if (param.get("settype") != null) {
				// Integer.valueOf throws NumberFormatException if settype is not numeric, for
				// example "".
				int settype = Integer.valueOf(param.get("settype").toString());
				if (settype == 6) {
					boolean isLocalDemo = RBTApplication.getInstance()
							.getSystemConfig().isLocalDemo();
					if (isLocalDemo) {
						// Only resultcode is set here; the message what is the errcode the
						// constructor left. This path never calls sendRespInfoToUI, so the
						// settings proxy is not touched.
						respObject = new DelSetToneResp();
						respObject.setResultcode(0);
						if (handler != null) {
							handler.obtainMessage(respObject.getErrcode(),
									respObject).sendToTarget();
						}
					} else {
						super.sendHttpRequest();
					}
				} else {
					super.sendHttpRequest();
				}
			} else {
				super.sendHttpRequest();
			}
		} else {
			super.sendHttpRequest();
		}
	}

	@Override
	protected void sendRespInfoToUI() {
		// Settype 6 deletes are not mirrored in MyRBTSettingProxy. Any other type is mirrored, and
		// so is a missing settype, which reads as -1.
		if(getSettype()!=6){
			MyRBTSettingProxy.getInstance().onDeleteSingleDataResp(respObject);
		}
		if (null != handler) {
			handler.obtainMessage(respObject.getErrcode(), respObject)
					.sendToTarget();
		}
	}

	/**
	 * Returns -1 when the params, or their settype, are missing or empty; a non-numeric value
	 * throws NumberFormatException.
	 */
	private int getSettype() {
		RequestParams param = getRequestParams();
		if(param != null){
			if (param.get("settype") != null) {
				String settypeCurrent = param.get("settype").toString();
				if (settypeCurrent != null && !"".equals(settypeCurrent)) {
					return Integer.valueOf(settypeCurrent);
				}
			}
		}
		return -1;
	}
}
