/*
 * Serializable recommended signature with an id, text and ordering index; toSign turns it into a
 * Sign.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 推荐（赏）签名
 * 
 */
public class CommendSign implements Serializable {
	private static final long serialVersionUID = 8452286313992924264L;
	public int id;// 签名的id
	public String content;
	public int index;// 签名的顺序

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("id=").append(id);
		buffer.append(" |content=").append(content);
		buffer.append(" |index=").append(index);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Copies only content and index. id is dropped, and categoryid and setTime keep their
	 * defaults.
	 */
	public Sign toSign() {
		Sign sign = new Sign();
		sign.signContent = content;
		sign.index = index;
		return sign;
	}

}
