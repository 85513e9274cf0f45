package com.norrifen.ranan.model;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.RootElement;

/**
 * The tone of a scene catalog, read from the content element of the getscenrbt reply and stored
 * in table scene_content beside scene_catalog, joined to it by catalogid (one tone per catalog).
 */
@Table(name = "scene_content")
@RootElement(name = "content")
public class Content {
	@PrimaryKey
	private String catalogid;
	@Column
	private String ccode;
	@Column
	private String name;
	@Column
	private String preurl;

	public String getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreurl() {
		return preurl;
	}

	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}

}
