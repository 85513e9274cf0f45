/*
 * Data holder for a "resp" XML reply that adds a groupcode string to the common response fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

@RootElement(name="resp")
public class AddGroupResp extends CommonResp{
	
	private String groupcode;

	public String getGroupcode() {
		return groupcode;
	}

	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}
}
