package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class QueryUserStatusResp {
	/**
	 * Boxed so a missing status stays null, distinct from 0 meaning a non-RBT user. Unboxing a
	 * null into int throws NullPointerException.
	 */
	@Element(name = "rbtstatus")
	private Integer rbtstatus;
	@Element(name = "scenerbtstatus")
	private Integer scenerbtstatus;
	/**
	 * A primitive int, so it reads 0 when the element is absent.
	 */
	private int errcode;

	/**
	 * 1为是正常RBT用户，0为非RBT用户
	 * 
	 * @return rbtstatus
	 */
	public Integer getRbtstatus() {
		return rbtstatus;
	}

	/**
	 * 1为是正常RBT用户，0为非RBT用户
	 * 
	 * @param rbtstatus
	 *            the rbtstatus to set
	 */
	public void setRbtstatus(Integer rbtstatus) {
		this.rbtstatus = rbtstatus;
	}

	/**
	 * 1为是快乐圣诞RBT用户，0为非快乐圣诞RBT用户
	 * 
	 * @return scenerbtstatus
	 */
	public Integer getScenerbtstatus() {
		return scenerbtstatus;
	}

	/**
	 * 1为是快乐圣诞RBT用户，0为非快乐圣诞RBT用户
	 * 
	 * @param scenerbtstatus
	 *            the scenerbtstatus to set
	 */
	public void setScenerbtstatus(Integer scenerbtstatus) {
		this.scenerbtstatus = scenerbtstatus;
	}

	/**
	 * 错误码
	 * 
	 * @return errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * 错误码
	 * 
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
}
