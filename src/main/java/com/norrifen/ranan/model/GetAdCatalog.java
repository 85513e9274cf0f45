package com.norrifen.ranan.model;

import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

/**
 * One ad entry: type, image URL and a nested tone content.
 */
@RootElement(name = "catalog")
public class GetAdCatalog {
	private String type;
	private String adimgurl;

	/**
	 * Mapped from the nested "content" element.
	 */
	@ElementRef(name = "content")
	private ToneContent content;

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}



	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}


	/**
	 * @return the adimgurl
	 */
	public String getAdimgurl() {
		return adimgurl;
	}

	/**
	 * @param adimgurl the adimgurl to set
	 */
	public void setAdimgurl(String adimgurl) {
		this.adimgurl = adimgurl;
	}

	/**
	 * @return the content
	 */
	public ToneContent getContent() {
		return content;
	}



	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(ToneContent content) {
		this.content = content;
	}
}
