package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

import java.util.List;

/**
 * This class does not extend CommonResp, unlike QuerySettingToneResp and QueryGroupResp.
 */
@RootElement(name = "resp")
public class QueryToneBoxResp {
	private int resultcode;
	private List<ToneBox> content;
	/**
	 * Defaults to 0, unlike MyRBTLibResp's -1, so a missing total cannot be told apart from zero
	 * records.
	 */
	private int ptotal;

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
	 * @return the content
	 */
	public List<ToneBox> getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(List<ToneBox> content) {
		this.content = content;
	}

	/**
	 * 查询记录总数
	 * 
	 * @return ptotal
	 */
	public int getPtotal() {
		return ptotal;
	}

	/**
	 * 查询记录总数
	 * 
	 * @param ptotal
	 *            the ptotal to set
	 */
	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}
}
