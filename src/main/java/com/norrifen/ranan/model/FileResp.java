package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * The file element of a getUpdates app entry. mandatoryUpdate 1 forces the update; vCode is
 * compared with the installed versionCode.
 */
@RootElement(name = "file")
public class FileResp {
	private int mandatoryUpdate;
	private String appKey;
	private int vCode;
	private String vName;

	public int getMandatoryUpdate() {
		return mandatoryUpdate;
	}

	public void setMandatoryUpdate(int mandatoryUpdate) {
		this.mandatoryUpdate = mandatoryUpdate;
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

}
