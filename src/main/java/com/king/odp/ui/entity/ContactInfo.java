/*
 * Serializable phone contact whose identity is its phone number. getNumber returns the raw number
 * passed through PhoneInfoUtils.formatNumber, and equals and hashCode both work on that formatted
 * value. So two contacts whose raw numbers format alike are equal. getName falls back to the
 * formatted number when name is blank.
 */
package com.king.odp.ui.entity;

import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringUtils;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 5381191022772232030L;

	/** 手机号码经过系统整理过的,如果有资费的话包含中文 */
	public String desc;
	/** flag 取representwhat的值，>=0有效 */
	public int flag = -1;
	public int friendFlag;// 三网好友标识
	public String number;// 手机号码

	public String name;
	public int personId;
	public String sortKey;
	public byte[] imgData;

	public String group;
	public SignInfo signInfo;// 联系人签名

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public SignInfo getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.signInfo = signInfo;
	}

	/**
	 * Formats on every call. The raw number field keeps what was set.
	 */
	public String getNumber() {
		return PhoneInfoUtils.formatNumber(number);
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		if (StringUtils.isBlank(name)) {
			return getNumber();
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getImgData() {
		return imgData;
	}

	public void setImgData(byte[] imgData) {
		this.imgData = imgData;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("personId=").append(personId);
		buffer.append(" |friendFlag=").append(friendFlag);
		buffer.append(" |number=").append(number);
		buffer.append(" |name=").append(name);
		buffer.append(" |sortKey=").append(sortKey);
		buffer.append(" |hasHeader=").append(imgData != null);
		buffer.append(" |signInfo=").append(signInfo);
		buffer.append("]");
		return buffer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash depends only on the formatted number, matching equals, so contacts can be used
		// in hash sets keyed by number.
		result = prime * result + ((getNumber() == null) ? 0 : getNumber().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ContactInfo other = (ContactInfo) obj;
		// A null raw number equals only another null raw number. Otherwise the formatted numbers
		// are compared.
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!getNumber().equals(other.getNumber()))
			return false;
		return true;
	}
}
