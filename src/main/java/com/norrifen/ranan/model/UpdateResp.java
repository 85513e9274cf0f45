/*
 * Holds an app XML element, mainly the nested file element as a FileResp.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "app")
public class UpdateResp {
	/**
	 * Unlike fileResp, these three strings carry no element annotation; they are filled through
	 * their setters.
	 */
	private String contentCode;
	private String commentCount;
	private String price;
	
	@Element(name = "file")
	private FileResp fileResp;

	public FileResp getFileResp() {
		return fileResp;
	}

	public void setFileResp(FileResp fileResp) {
		this.fileResp = fileResp;
	}

	public String getContentCode() {
		return contentCode;
	}

	public void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
}
