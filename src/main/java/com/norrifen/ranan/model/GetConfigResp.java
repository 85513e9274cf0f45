package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

/**
 * Reply of getconfig.do: errcode (the message code) and the config element with the limits.
 */
@RootElement(name = "resp")
public class GetConfigResp extends CommonResp {
	private Config config;

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

}
