/*
 * Binds a resp element that adds a setid string to the fields inherited from CommonResp.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class SetToneResp extends CommonResp {
    private String setid;

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }
}
