/*
 * Holds one treasurehunt XML element for the game wheel: an image URL, help text and the list of
 * tones given as content elements.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "treasurehunt")
//游戏轮盘物品包含的几种彩铃
public class Treasurehunt {
	@Element(name = "imgurl")
	private String imgurl;
	
	@Element(name = "help")
	private String help;
	
	/**
	 * Each content child element is bound to a ToneContent through ElementRef.
	 */
	@ElementRef(name = "content")
	private List<ToneContent> content;

	public List<ToneContent> getContent() {
		return content;
	}

	public void setContent(List<ToneContent> content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getHelp() {
		return help;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setHelp(String help) {
		this.help = help;
	}
	
}
