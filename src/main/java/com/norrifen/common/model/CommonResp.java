/*
 * Carries a response's error code and result map, with single results read by key, plus the
 * request parameters that produced it.
 */
package com.norrifen.common.model;

import com.huawei.tep.component.net.http.RequestParams;

import java.util.Map;

public class CommonResp{
	
	protected int errcode;//error code
	
	protected Map<String,Object> alphaMap;//result

	private RequestParams requestParams = null;//request params
	
	/**
	 * Returns null both when no map has been set and when the key is absent, so callers can't tell
	 * those cases apart.
	 */
	public Object getAlphaData(String key){
		if(alphaMap != null){
			return alphaMap.get(key);
		}
		return null;
	}
	
	public Map<String,Object> getAlphaMap(){
		return alphaMap;
	}
	
	public int getErrcode() {
		return errcode;
	}

	public RequestParams getRequestParams() {
		return requestParams;
	}
	
	public void setAlphaMap(Map<String,Object> alphaMap){
		this.alphaMap = alphaMap;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
	
}
