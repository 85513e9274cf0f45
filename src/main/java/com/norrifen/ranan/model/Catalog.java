/*
 * Holds one catalog element as four strings, which the XML mapper fills through the setters. No
 * value is converted, so callers that need a number must parse it themselves.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * A category of the getcataloglist reply. isleaf is sent as a number ("0" has sub-categories).
 */
@RootElement(name = "catalog")
public class Catalog {
	private String catalogid;
	private String name;
	/**
	 * Kept as the raw text of the reply, so tests against it compare strings, not numbers.
	 */
	private String isleaf;
	private String imgurl;

	public String getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(String isleaf) {
		this.isleaf = isleaf;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

}
