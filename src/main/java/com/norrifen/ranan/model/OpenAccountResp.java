package com.norrifen.ranan.model;

import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

/**
 * Both codes default to 0, so an unset resultcode never reads as a successful account opening.
 */
@RootElement(name = "resp")
public class OpenAccountResp {
	private int resultcode;
	private int errcode;
	/**
	 * Filled from the "session" element; stays null if none was mapped.
	 */
	@ElementRef(name = "session")
	private Sessinon sessionInfo;

	/**
	 * @return the sessionInfo
	 */
	public Sessinon getSessionInfo() {
		return sessionInfo;
	}

	/**
	 * @param sessionInfo
	 *            the sessionInfo to set
	 */
	public void setSessionInfo(Sessinon sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	/**
	 * 如果返回码为1开户成功，即开启自动续订和自动续费
	 * 
	 * @return resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * 如果返回码为1开户成功，即开启自动续订和自动续费
	 * 
	 * @param resultcode
	 *            the resultcode to set
	 */
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * 此为错误码
	 * 
	 * @return errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * 此为错误码
	 * 
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	/**
	 * Includes the session object's own toString.
	 */
	@Override
	public String toString() {
		return "OpenAccountResp [resultcode=" + resultcode + ", errcode="
				+ errcode + ", sessionInfo=" + sessionInfo + "]";
	}
}
