/*
 * Serializable friend signature with an index, text and update time. Its natural order puts
 * non-blank signatures first and later updateTime first.
 */
package com.king.odp.ui.entity;

import com.king.odp.util.StringUtils;

import java.io.Serializable;

/**
 * 好友签名
 * 
 */
public class FriendSign implements Serializable,Comparable<FriendSign> {

	private static final long serialVersionUID = 2199626623499859318L;

	private int index;

	private String sign;

	private String updateTime;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString(){
		return "index:"+this.index+",sign:"+this.sign+",updateTime:"+this.updateTime;
	}

	public int compareTo(FriendSign another){
		if(StringUtils.isBlank(this.sign) && StringUtils.isNotBlank(another.sign)){
			return 1;
		}else if(StringUtils.isNotBlank(this.sign) && StringUtils.isBlank(another.sign)){
			return -1;
		}
		// Reached when both signs are blank or both are non-blank. updateTime strings are compared
		// lexically and negated, so newest comes first; a null on either side yields 0.
		if(this.updateTime != null && another.updateTime != null){
			return -1 * (this.updateTime.compareTo(another.updateTime));
		}
		return 0;
	}
}
