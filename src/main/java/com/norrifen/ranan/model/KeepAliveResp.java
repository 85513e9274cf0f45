package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of keeplive.do: errcode and the session id to use from now on (element "sid", as in the
 * login reply; "sessionid" maps too).
 */
@RootElement(name = "resp")
public class KeepAliveResp {
	private int errcode;
	@Element(name = "sid")
	private String sessionid;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

}
