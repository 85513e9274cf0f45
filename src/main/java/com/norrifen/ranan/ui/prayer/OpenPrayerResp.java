/*
 * Carries the resultcode and errcode read from the "resp" root element of the subscription reply.
 */
package com.norrifen.ranan.ui.prayer;

import com.norrifen.common.xml.RootElement;

@RootElement(name="resp")
public class OpenPrayerResp {
	
	private int resultcode;
	private int errcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}



}
