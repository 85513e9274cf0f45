/*
 * Data holder filled from a "resp" XML element, adding an integer memberCount and resultcode to
 * the common response fields. It is Serializable with a fixed serialVersionUID, so serialized
 * instances stay readable while the field set is unchanged.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

import java.io.Serializable;

@RootElement(name="resp")
public class AddGroupMemberResp extends CommonResp implements Serializable{

	
	private static final long serialVersionUID = 7497702838175402888L;

	private int memberCount;
	
	private int resultcode;

	
	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
}
