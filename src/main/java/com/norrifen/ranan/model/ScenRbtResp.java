/*
 * Binds a resp XML element whose repeated catalog children become RbtCatalog objects, on top of
 * the fields CommonResp supplies.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class ScenRbtResp extends CommonResp {
    @Element(name = "catalog")
    private List<RbtCatalog> catalog;

    public List<RbtCatalog> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<RbtCatalog> catalog) {
        this.catalog = catalog;
    }

}
