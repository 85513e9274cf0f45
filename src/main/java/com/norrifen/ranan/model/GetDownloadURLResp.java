/*
 * Data holder for a "getdownloadURLResp" XML reply. It is not based on CommonResp, so it carries
 * its own operResultCode and operDesc. The remaining fields are the strings downloadURL, appKey,
 * vName and downloadPCURL plus an integer vCode. The accessors for vCode and vName are named
 * getvCode, setvCode, getvName and setvName, keeping the field's first letter lower-case.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name="getdownloadURLResp")
public class GetDownloadURLResp {


	private int operResultCode;

	private String operDesc;
	
	private String downloadURL;
	
	private String appKey;
	
	private int vCode;
	
	private String vName;
	
	private String downloadPCURL;
	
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

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getvCode() {
		return vCode;
	}

	public void setvCode(int vCode) {
		this.vCode = vCode;
	}

	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getDownloadPCURL() {
		return downloadPCURL;
	}

	public void setDownloadPCURL(String downloadPCURL) {
		this.downloadPCURL = downloadPCURL;
	}
	
	
}
