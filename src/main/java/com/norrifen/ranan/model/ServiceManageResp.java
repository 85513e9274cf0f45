/*
 * Binds a resp element with two int fields, resultcode and errcode, read and written through plain
 * accessors; unset values read 0.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class ServiceManageResp {
    private int resultcode;
    private int errcode;

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
