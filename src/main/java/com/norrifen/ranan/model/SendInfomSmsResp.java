/*
 * Binds a resp element that carries only a resultcode and an errcode, both plain ints that read 0
 * until set.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class SendInfomSmsResp {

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
