package com.norrifen.common.model;

/**
 * Plain holder with public fields and no checks; any field may be null.
 */
public class AppIconItem {
	public int id;

	public String appIconUrl;// icon url

	public String appCode;// code

	public String appOne;// one level
	
	public String appTwo;// two level
	
	public String appThree;// three level
	
	public String appFour;// four level

	public String appSavePath;

}
