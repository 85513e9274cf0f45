/*
 * Data holder for a "resp" XML reply with an integer resultcode and a list of Treasurehunt
 * entries, on top of the common response fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class GetPromotionResp extends CommonResp{
	
	
	private int resultcode;
	
	/**
	 * Each "treasurehunt" child element maps to one Treasurehunt entry in this list.
	 */
	@ElementRef(name="treasurehunt")
	private List<Treasurehunt> treasurehuntList;
	
	public int getResultcode() {
		return resultcode;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	public List<Treasurehunt> getTreasurehuntList() {
		return treasurehuntList;
	}
	public void setTreasurehuntList(List<Treasurehunt> treasurehuntList) {
		this.treasurehuntList = treasurehuntList;
	}
}
