/*
 * Data holder for a "resp" XML reply wrapping a single SceneCatalog in its catalog field.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class GetScenRBTResp {
	
	
	private SceneCatalog catalog;

	public SceneCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(SceneCatalog catalog) {
		this.catalog = catalog;
	}

	
			
	
	
}
