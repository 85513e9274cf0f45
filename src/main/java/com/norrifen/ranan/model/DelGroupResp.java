/*
 * Data holder for a "resp" XML reply that adds an integer resultcode to the common response
 * fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * 删除组resp
 * 
 *
 */
@RootElement(name = "resp")
public class DelGroupResp extends CommonResp {
	
	private int resultcode;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
