/*
 * Represents a system signature entry: it adds a category id and a number string to CommendSign.
 * toString prints them after the inherited id, content and index.
 */
package com.king.odp.ui.entity;

/**
 * 系统签名实体
 */
public class SysSign extends CommendSign {
	
	private static final long serialVersionUID = 4025861891617606329L;
	public int catgId;
	
	public String number;

	public String toString(){
		return new StringBuffer() .append("[")
			 .append("id=").append(this.id)
			.append(" |content=").append(this.content)
			 .append(" |index=").append(this.index)
			  .append(" |number=").append(this.number)
			 .append(" |catgId=").append(this.catgId)
			 .append("]").toString();
	}
}
