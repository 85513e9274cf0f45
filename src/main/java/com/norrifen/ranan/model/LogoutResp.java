package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * Both codes default to 0, so an unset resultcode never reads as a successful logout.
 */
@RootElement(name = "resp")
public class LogoutResp {
	private int resultcode;
	private int errcode;

	/**
	 * 1表示注销成功
	 * 
	 * @return resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * 1表示注销成功
	 * 
	 * @param resultcode
	 *            the resultcode to set
	 */
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * 返回码，0表示注销失败
	 * 
	 * @return errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * 返回码，0表示注销失败
	 * 
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
}
