package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * Does not extend CommonResp, so errcode is declared here next to resultcode.
 */
@RootElement(name = "resp")
public class DeleteAccountResp {
	
	private int resultcode;
	
	private int errcode;

	/**
	 * @return the resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * @param resultcode the resultcode to set
	 */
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
	 * @param errcode the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

}
