/*
 * Binds a resp element for search results: an error code, a ptotal count and the list of
 * ToneContent items in this response.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class SearchResp {
    /**
     * Both ints read 0 until set.
     */
    private int errcode;
    private int ptotal;

    public int getPtotal() {
        return ptotal;
    }

    public void setPtotal(int ptotal) {
        this.ptotal = ptotal;
    }

    private List<ToneContent> content;

    public List<ToneContent> getContent() {
        return content;
    }

    public void setContent(List<ToneContent> content) {
        this.content = content;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

}
