/*
 * Holds one application version record: a key, an integer version code, a version name and a
 * mandatory-update string, with instances ordered by version code alone.
 */
package com.norrifen.common.model;

public class AppFile implements Comparable<AppFile> {
	private String appKey;
	private int vCode;
	private String vName;
	private String mandatoryUpdate;

	public static final int VERSION_SAME = 0;
	public static final int UN_FORCE_UPGRADE = 0;
	public static final int FORCE_UPGRADE = 1;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getvCode() {
		return vCode;
	}

	/**
	 * Keeps only the part before the first dot, so "3.2.1" stores 3. An empty string stores
	 * VERSION_SAME, and a non-numeric leading part makes parseInt throw NumberFormatException.
	 */
	public void setvCode(String vCode) {
		if (!"".equals(vCode)) {
			int index = vCode.indexOf(".");
			String temp = (index != -1) ? vCode.substring(0, index) : vCode;
			this.vCode = Integer.parseInt(temp);
		} else
			this.vCode = VERSION_SAME;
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
	
	public String getMandatoryUpdate() {
		return mandatoryUpdate;
	}

	public void setMandatoryUpdate(String mandatoryUpdate) {
		this.mandatoryUpdate = mandatoryUpdate;
	}

	@Override
	public int compareTo(AppFile another) {
		return Integer.valueOf(vCode).compareTo(
				Integer.valueOf(another.vCode));
	}
}
