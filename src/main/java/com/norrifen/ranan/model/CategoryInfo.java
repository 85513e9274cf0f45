/*
 * Holds one category row for display and for the cache. Unlike Catalog, the leaf flag here is an
 * int, so text from the reply must be converted when it is copied in. The int fields stay 0 until
 * they are set.
 */
package com.norrifen.ranan.model;

/**
 * A category row of the category grid, cached in categoryinfo_tab and subcategoryinfo_tab by
 * RBTCacheOperation. isupdate 1 marks the cached list as stale.
 */
public class CategoryInfo {
	private String categoryid;
	private String categoryname;
	private String categorydesc;
	private String language;
	private int allcount;
	/**
	 * Numeric form of the leaf flag; Catalog carries the same flag as a string.
	 */
	private int isleaf;
	private int isupdate;
	/**
	 * Remote image address, loaded by URL.
	 */
	private String imageUrl;
	/**
	 * Local drawable resource id, a second image source alongside imageUrl.
	 */
	private int imgResId;

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategorydesc() {
		return categorydesc;
	}

	public void setCategorydesc(String categorydesc) {
		this.categorydesc = categorydesc;
	}


	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getAllcount() {
		return allcount;
	}

	public void setAllcount(int allcount) {
		this.allcount = allcount;
	}

	public int getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(int isleaf) {
		this.isleaf = isleaf;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

}
