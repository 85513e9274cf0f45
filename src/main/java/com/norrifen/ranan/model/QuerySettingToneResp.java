package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class QuerySettingToneResp extends CommonResp {
	private int resultcode;
	/**
	 * Null when never set; read it only after resultcode is 1.
	 */
	private List<ToneSetting> settone;

	/**
	 * @return the settone
	 */
	public List<ToneSetting> getSettone() {
		return settone;
	}

	/**
	 * @param settone
	 *            the settone to set
	 */
	public void setSettone(List<ToneSetting> settone) {
		this.settone = settone;
	}

	/**
	 * 查询结果，1表示查询成功
	 * 
	 * @return resultcode
	 */
	public int getResultcode() {
		return resultcode;
	}

	/**
	 * 查询结果，1表示查询成功
	 * 
	 * @param resultcode
	 *            the resultcode to set
	 */
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
}
