/*
 * Data holder for a "resp" XML reply that stands alone, without CommonResp, holding an errcode and
 * a resultcode as integers.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class GetPWDResp {
	
	private int errcode;

	private int resultcode;
	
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
