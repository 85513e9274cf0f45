package com.king.odp.ui.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增的黑白名单号码（type 0:黑名单, 1:白名单）
 */
public class addContanct {

	public int type;
	public String number;
	public String name;

	public addContanct(int type, String number, String name) {
		this.type = type;
		this.number = number;
		this.name = name;
	}

	/** 请求中bwList的一项，键与服务器返回的bwList相同 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bwFlag", type);
		map.put("bwSnCalledId", number);
		map.put("bwDesc", name);
		return map;
	}
}
