package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * Success is resultcode 1. Failure is signalled by a nonzero errcode, so both defaults of 0 read
 * as neither.
 */
@RootElement(name = "resp")
public class PresentToneResp {
	private int resultcode;
	private int errcode;

	/**
	 * 返回码，1表示赠送成功
	 * 
	 * @return resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * 返回码，1表示赠送成功
	 * 
	 * @param resultcode
	 *            the resultcode to set
	 */
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * 返回码，赠送失败时该项值不为0
	 * 
	 * @return errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * 返回码，赠送失败时该项值不为0
	 * 
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

}
