/*
 * Holds one downloadable application's details as mutable fields, all text except the cached icon
 * bytes and the update flag. Values go in through setters, but only the app id, name, download URL
 * and update flag can be read back here.
 */
package com.norrifen.common.model;

/**
 * 下载应用项: what DownloadUnify knows of an application to download.
 */
public class AppItem {
	/**
	 * appId, productID and appFileID are separate identifiers; nothing in this class links or
	 * checks them.
	 */
	private String appId;

	private String appName;

	private String packageName;

	private String downloadUrl;

	private String description;

	/**
	 * The comment count, price, average mark and size are stored as the text given; nothing here
	 * parses them as numbers.
	 */
	private String commentCount;

	private String price;

	private String priceSymbol;

	private String avgMark;

	private String productID;

	private String iconURI;

	/** PNG bytes of the cached icon, or null */
	private byte[] icon;

	private String appSize;

	private String version;

	private String appFileID;

	/** true for an update of an installed application */
	private boolean update;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPriceSymbol(String priceSymbol) {
		this.priceSymbol = priceSymbol;
	}

	public void setAvgMark(String avgMark) {
		this.avgMark = avgMark;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public void setIconURI(String iconURI) {
		this.iconURI = iconURI;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through.
	 */
	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAppFileID(String appFileID) {
		this.appFileID = appFileID;
	}

	public boolean isUpdate() {
		return update;
	}

	/**
	 * A new item is not an update until this is set, because the field starts as false.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}
}
