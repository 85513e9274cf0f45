package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of downtone.do; errcode is the message code, and the purchase is cached only when resultcode
 * and errcode are both 0.
 */
@RootElement(name = "resp")
public class DownToneResp extends CommonResp {
	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
