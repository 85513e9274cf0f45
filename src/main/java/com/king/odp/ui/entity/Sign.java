/*
 * Serializable signature text with a category id, set time and sort index. The constructors set
 * the text alone, or the text with category and time.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 签名
 */
public class Sign  implements Serializable {

	private static final long serialVersionUID = 6035251687259825882L;

	public String signContent;// 签名内容
	
	public int categoryid;// 签名标签
	
	public String setTime;// 当前签名设置的时间yyyy-MM-dd HH:mm:ss
	
	/**
	 * No constructor sets index; callers such as CommendSign.toSign assign it directly.
	 */
	public int index;// 签名的排序

	public Sign() {

	}

	public Sign(String content) {
		this.signContent = content;
	}

	public Sign(String content, int categoryid, String setTime) {
		super();
		this.signContent = content;
		this.categoryid = categoryid;
		this.setTime = setTime;
	}

	@Override
	public String toString() {
		// index is not printed.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("signContent=").append(signContent);
		buffer.append(" |categoryid=").append(categoryid);
		buffer.append(" |setTime=").append(setTime);
		buffer.append("]");
		return buffer.toString();
	}

}
