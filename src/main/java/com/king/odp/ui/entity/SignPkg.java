/*
 * Serializable signature package: id, name, category, description, ordered list of signature
 * texts, sort index and validity times. JavaBean accessors cover most fields, and getdetails
 * renders the list as numbered text.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 签名包
 */
public class SignPkg  implements Serializable {
	
	private static final long serialVersionUID = 435123712462148537L;

	public String pkgId;//签名包id

	public String pkgName;//签名包名称

	public String categoryName;// 签名标签名称

	public int categoryid;// 签名标签

	public String pkgDesc;// 当前签名包描述

	public List<String> signList; //签名 列表
	
	public int index;// 排序
	/**
	 * 签名生效时间,格式：yyyy-MM-dd HH:mm:ss
	 */
	public String effectiveTime;
	/**
	 * 签名失效时间yyyy-MM-dd HH:mm:ss
	 */
	public String failureTime;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPkgId() {
		return pkgId;
	}

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgDesc() {
		return pkgDesc;
	}

	public void setPkgDesc(String pkgDesc) {
		this.pkgDesc = pkgDesc;
	}

	public List<String> getSignList() {
		return signList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up in getdetails and
	 * toString.
	 */
	public void setSignList(List<String> signList) {
		this.signList = signList;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}
    
	/**
	 * Each entry is "(n)", a backspace character, then the text, numbered from 1. Entries are
	 * separated by a blank line, and the last one ends with a single newline. ["hi","yo"] gives
	 * "(1)\bhi\n\n(2)\byo\n", and a null or empty list gives "".
	 */
	public String getdetails(){
		StringBuilder sb = new StringBuilder();
		if(this.signList != null){
			int count = this.signList.size();
			for(int i =0;i<count;i++){
				sb.append("(");
				sb.append(i+1);
				sb.append(")");
				sb.append("\b");
				sb.append(this.signList.get(i));
				if(i!=count-1)
					sb.append("\n\n");
				else
					sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("pkgId=").append(pkgId);
		buffer.append(" |pkgName=").append(pkgName);
		buffer.append(" |pkgDesc=").append(pkgDesc);
		buffer.append(" |categoryid=").append(categoryid);
		buffer.append(" |categoryName=").append(categoryName);
		buffer.append(" |effectiveTime=").append(effectiveTime);
		buffer.append(" |failureTime=").append(failureTime);
		buffer.append(" |index=").append(index);
		// Only the list size is printed, 0 when null. signList contents and pkgId accessors are
		// the way to read the texts.
		buffer.append(" |signListSize=").append(
				signList == null ? 0 : signList.size());
		buffer.append("]");
		return buffer.toString();
	}
}
