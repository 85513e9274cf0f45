/*
 * Data holder for a "resp" XML reply carrying a ccode string and an integer resultcode in addition
 * to the common response fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class DelPersonalToneResp extends CommonResp{

	
	private String ccode;
	
	private int resultcode;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
}
