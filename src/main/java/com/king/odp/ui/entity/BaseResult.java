/*
 * Serializable pair of a result code and description; setResult copies both from another result.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class BaseResult implements Serializable {
	public String resultCode;
	public String resultDesc;
	
	/**
	 * A null argument throws NullPointerException.
	 */
	public void setResult(BaseResult result) {
		this.resultCode = result.resultCode;
		this.resultDesc = result.resultDesc;
	}

	@Override
	public String toString() {
		return "BaseResult{" +
				"resultCode=" + resultCode +
				", resultDesc='" + resultDesc + '\'' +
				'}';
	}
}
