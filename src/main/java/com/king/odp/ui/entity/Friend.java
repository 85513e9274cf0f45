/*
 * Friend entry with name, number, signature and sort key, ordered for display by a custom name
 * comparison. setSignList sorts the FriendSign list in place and copies the first entry's text
 * into signInfo. compareTo ranks names one character at a time using isThaiCharacter, sortChars
 * and isBlankString.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 3G好友
 * 
 */
public class Friend implements Serializable, Comparable<Friend> {

	private static final long serialVersionUID = 4673341047170805042L;

	/**
	 * 当前好友是否为最爱
	 * 
	 * 供前端判断好友是否为最爱使用
	 */
	public boolean isLike = false;

	/**
	 * 好友标记
	 * 1：百度好友
	 * 2：3G好友
	 * 3：恋爱帮好友
	 */
	public int friendFlag = 2;
	public boolean isCsUser;// 是否业务用户

	/**
	 * 好友名称
	 */
	public String name;

	/**
	 * 好友号码
	 */
	public String phoneNumber;

	/**
	 * 签名
	 */
	public SignInfo signInfo;

	public byte imgData[];

	/**
	 * 签名变化时间
	 */
	public String signSetTime;

	/**
	 * 排序关键字
	 */
	public String sortKey;

	public List<FriendSign> signList;

	/**表示用户所含的签名标识**/
	public String singIndex;

	public Friend() {
	}

	public Friend(String name, String phoneNumber, SignInfo signInfo) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.signInfo = signInfo;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("name=").append(name);
		buffer.append(" |isLike=").append(isLike);
		buffer.append(" |sortKey=").append(sortKey);
		buffer.append(" |phoneNumber=").append(phoneNumber);
		buffer.append(" |friendFlag=").append(friendFlag);
		buffer.append(" |signInfo=").append(signInfo);
		buffer.append(" |signSetTime=").append(signSetTime);
		buffer.append("]");
		return buffer.toString();
	}

	public List<FriendSign> getSignList() {
		return signList;
	}

	public String getSingIndex() {
		return singIndex;
	}

	public void setSingIndex(String singIndex) {
		this.singIndex = singIndex;
	}

	public void setSignList(List<FriendSign> signList) {
		this.signList = signList;
		// FriendSign ordering puts non-blank signatures first and later updateTime first, so
		// element 0 is the newest non-blank one. The caller's list is reordered.
		if (signList != null && signList.size() > 0) {
			Collections.sort(signList);
			String sing = signList.get(0).getSign();

			// An existing common Sign only has its text replaced. If signInfo or its commonSign is
			// null, a new SignInfo replaces the whole signInfo, dropping any other fields it held.
			if (this.signInfo != null && this.signInfo.commonSign != null) {
				this.signInfo.commonSign.signContent = sing;
			} else {
				this.signInfo = new SignInfo(sing);
			}
		}
	}

	/**
	 * Blank names sort last. Thai characters come before everything else, then characters found in
	 * sortChars in that order. A character in neither set comes last; two such characters compare by
	 * code. Names that are equal up to
	 * the shorter length compare as 0.
	 */
	public int compareTo(Friend f) {
		if (isBlankString(this.name) && !isBlankString(f.name))
			return 1;

		if (!isBlankString(this.name) && isBlankString(f.name))
			return -1;

		if (isBlankString(this.name) && isBlankString(f.name))
			return 0;

		if (this.name == null || f.name == null)
			return 0;

		int len = this.name.length() > f.name.length() ? f.name.length():this.name.length();
		for (int i = 0; i < len; i++) {
			char c1 = this.name.charAt(i);
			char c2 = f.name.charAt(i);
			String s1 = String.valueOf(this.name.charAt(i));
			String s2 = String.valueOf(f.name.charAt(i));

			// Two Thai characters compare by char difference, and a Thai character ranks before
			// any non-Thai one.
			if (isThaiCharacter(c1) && isThaiCharacter(c2)) {
				if (c1 - c2 != 0) {
					return c1 - c2;
				}
			} else if (isThaiCharacter(c1) && !isThaiCharacter(c2)) {
				return -1;
			} else if (!isThaiCharacter(c1) && isThaiCharacter(c2)) {
				return 1;
			} else if (sortChars.contains(s1) && sortChars.contains(s2)) {
				if (!s1.equalsIgnoreCase(s2)) {
					return sortChars.indexOf(s1) - sortChars.indexOf(s2);
				}
			} else if (sortChars.contains(s1) && !sortChars.contains(s2)) {
				return -1;
			} else if (sortChars.contains(s2)) {
				return 1;
			} else if (c1 - c2 != 0) {
				return c1 - c2;
			}
		}

		return 0;
	}

	private static boolean isThaiCharacter(int c) {
		// The open range 3585 to 3710 is U+0E01 to U+0E7E, inside the Thai Unicode block.
		return c > 3584 && c < 3711;
	}

	private static boolean isBlankString(String value) {
		return value == null || "".equals(value.trim());
	}

	/**
	 * Position in this string is the rank used by compareTo: digits 0 to 9 first, then each letter
	 * lowercase then uppercase.
	 */
	public static String sortChars = "0123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";
}
