/*
 * Data holder for a "resp" XML reply holding a list of GetAdCatalog entries, an errcode and an
 * updateflag string.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name="resp")
public class GetadinfoResp extends CommonResp{
	
	/**
	 * Each "catalog" child element becomes one GetAdCatalog entry of this list.
	 */
	@ElementRef(name="catalog")
	private List<GetAdCatalog> catalogList;

	public List<GetAdCatalog> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<GetAdCatalog> catalogList) {
		this.catalogList = catalogList;
	}
	
	
	private int errcode;

	/**
	 * Overrides the CommonResp accessors to use this class's own errcode field, so the value set
	 * here is the one getErrcode returns.
	 */
	@Override
	public int getErrcode() {
		return errcode;
	}

	@Override
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	
    private String updateflag;

	public String getUpdateflag() {
		return updateflag;
	}

	public void setUpdateflag(String updateflag) {
		this.updateflag = updateflag;
	}
	
}
