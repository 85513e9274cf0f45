package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

/**
 * One "lib" entry: a purchase time plus the tone it refers to.
 */
@RootElement(name = "lib")
public class MyRBT {
	/**
	 * The wire element is "purchase", not the field name.
	 */
	@Element(name = "purchase")
	private String purchaseTime;
	private MyRBTContent content;

	public MyRBTContent getContent() {
		return content;
	}

	/**
	 * 购买时间
	 * 
	 * @return purchaseTime
	 */
	public String getPurchaseTime() {
		return purchaseTime;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(MyRBTContent content) {
		this.content = content;
	}

	/**
	 * 购买时间
	 * 
	 * @param purchaseTime
	 *            the purchaseTime to set
	 */
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	/**
	 * Nests content's own toString, so the output includes the full tone fields.
	 */
	@Override
	public String toString() {
		return "MyRBT [content=" + content + ", purchaseTime=" + purchaseTime
				+ "]";
	}

}
