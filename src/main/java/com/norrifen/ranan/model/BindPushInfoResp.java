package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of bindpushinfo.do; resultcode is the message code, errcode 0 means the token is bound.
 */
@RootElement(name = "resp")
public class BindPushInfoResp extends CommonResp {
	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
