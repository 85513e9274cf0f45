package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class QueryGroupResp extends CommonResp {
	private int resultcode;
	/**
	 * Null until set; read it only after resultcode is 1.
	 */
	private Groups groups;

	/**
	 * 1表示查询成功
	 * 
	 * @return resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * 1表示查询成功
	 * 
	 * @param resultcode
	 *            the resultcode to set
	 */
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	/**
	 * @return the groups
	 */
	public Groups getGroups() {
		return groups;
	}

	/**
	 * @param groups
	 *            the groups to set
	 */
	public void setGroups(Groups groups) {
		this.groups = groups;
	}
}
