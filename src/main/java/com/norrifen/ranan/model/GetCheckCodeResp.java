/*
 * Data holder for a "resp" XML reply. It does not extend CommonResp, so it declares its own
 * errcode next to resultcode; both are plain integers that stay 0 until set.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class GetCheckCodeResp {

	private int errcode;

	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * @return the errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

}
