/*
 * Data holder for a "getUpdatesResp" XML reply with its own operResultCode and operDesc;
 * UpgradeRequest uses operResultCode as the handler message code.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name="getUpdatesResp")
public class GetUpdatesResp {
	
	private int operResultCode;
	private String operDesc;
	/**
	 * Each "app" child element becomes one UpdateResp entry of this list.
	 */
	@ElementRef(name = "app")
	private List<UpdateResp> updateResp;
	

	public int getOperResultCode() {
		return operResultCode;
	}



	public void setOperResultCode(int operResultCode) {
		this.operResultCode = operResultCode;
	}



	public String getOperDesc() {
		return operDesc;
	}



	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}
	
	
	public List<UpdateResp> getUpdateResp() {
		return updateResp;
	}



	public void setUpdateResp(List<UpdateResp> updateResp) {
		this.updateResp = updateResp;
	}
	
	
	
}
