/*
 * Holds the parsed resp element: its errcode and the list of catalog elements. It declares errcode
 * itself instead of inheriting it, and the list stays null until setCatalog is called.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

import java.util.List;

/**
 * Reply of getcataloglist.do; errcode is the message code.
 */
@RootElement(name = "resp")
public class GetCatalogListResp {
	private int errcode;
	private List<Catalog> catalog;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public List<Catalog> getCatalog() {
		return catalog;
	}

	public void setCatalog(List<Catalog> catalog) {
		this.catalog = catalog;
	}

}
