package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * A statistics setting of the getinitialinfo reply: type "1" carries the app token, "2" the
 * registration event token.
 */
@RootElement(name = "statcfg")
public class Statcfg {
	private String type;
	private String key;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
