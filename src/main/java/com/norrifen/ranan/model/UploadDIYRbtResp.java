/*
 * Response to a DIY tone upload, adding one MyRBTContent to the fields of CommonResp.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

//彩铃diy的请求返回对象
@RootElement(name = "resp")
public class UploadDIYRbtResp extends CommonResp {
	private MyRBTContent content;

	public UploadDIYRbtResp() {
		super();
	}

	public MyRBTContent getContent() {
		return content;
	}

	public void setContent(MyRBTContent content) {
		this.content = content;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Prints only the content, not the inherited CommonResp fields.
		sb.append("UploadDIYRbtResp[").append(content).append("]");
		return sb.toString();
	}

}
