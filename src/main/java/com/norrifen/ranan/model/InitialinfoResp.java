/*
 * Holds the values a "resp" XML reply is mapped into when the initial info is loaded: a result
 * code, several description and popup texts, a treasure-hunt flag with its notice URL, share texts
 * and URLs for each target, and a stat flag with a list of Statcfg entries. It only stores and
 * returns values. Nothing here checks, defaults or derives them, so the code that fills it through
 * the setters and the code that reads it through the getters must agree on what each field means.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class InitialinfoResp extends CommonResp {
	/**
	 * An unset int reads as 0, so 0 here cannot be told apart from a reply that sent 0. The same
	 * holds for treasurehuntflag, where 0 also means no activity.
	 */
	private int resultcode;
	private String rbtdescription; // 会员介绍
	private String prayerrbtdesc; // 祈祷视频会员介绍
	/**
	 * A description text whose accessors sit apart from the other description getters and setters
	 * further down; it is null until setScenerbtdescription is called.
	 */
	private String scenerbtdescription;
	private String nonrbtusersubprayerrbttext;// 游客点处祈祷视频弹出的文字 
	private String rbtusersubprayerrbttext;// RBT客户点处祈祷视频弹出的文字
	private int treasurehuntflag; // 是否有寻宝活动，0表示无，1表示有
	private String treasurehuntnotify; // 通知信息的URL
	private String rbtlandingimageurl;
	private String shareclientapptext;//分享到其他平台的内容
	/**
	 * These four fields are separate text and URL pairs, one pair per share target. Nothing here
	 * falls back to shareclientapptext when one of them is null, so a reader must handle a missing
	 * target value itself.
	 */
	private String shareclientapptofbtext;
	private String shareclientapptotwittertext;
	private String shareclientapptofburl;
	private String shareclientapptotwitterurl;
	/**
	 * Kept as a String while treasurehuntflag is an int, so callers compare this flag as text, not
	 * as a number.
	 */
	private String statflag;
	/**
	 * Null until setStatcfg is called. The setter stores the given list reference as is, so later
	 * changes to the caller's list show through getStatcfg.
	 */
	private List<Statcfg> statcfg;
	public int getResultcode() {
		return resultcode;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}
	public String getRbtdescription() {
		return rbtdescription;
	}
	public void setRbtdescription(String rbtdescription) {
		this.rbtdescription = rbtdescription;
	}
	public String getPrayerrbtdesc() {
		return prayerrbtdesc;
	}
	public void setPrayerrbtdesc(String prayerrbtdesc) {
		this.prayerrbtdesc = prayerrbtdesc;
	}
	public String getNonrbtusersubprayerrbttext() {
		return nonrbtusersubprayerrbttext;
	}
	public void setNonrbtusersubprayerrbttext(String nonrbtusersubprayerrbttext) {
		this.nonrbtusersubprayerrbttext = nonrbtusersubprayerrbttext;
	}
	public String getRbtusersubprayerrbttext() {
		return rbtusersubprayerrbttext;
	}
	public void setRbtusersubprayerrbttext(String rbtusersubprayerrbttext) {
		this.rbtusersubprayerrbttext = rbtusersubprayerrbttext;
	}
	
	public String getScenerbtdescription() {
		return scenerbtdescription;
	}
	public void setScenerbtdescription(String scenerbtdescription) {
		this.scenerbtdescription = scenerbtdescription;
	}
	
	public int getTreasurehuntflag() {
		return treasurehuntflag;
	}
	public String getTreasurehuntnotify() {
		return treasurehuntnotify;
	}
	public void setTreasurehuntflag(int treasurehuntflag) {
		this.treasurehuntflag = treasurehuntflag;
	}
	public void setTreasurehuntnotify(String treasurehuntnotify) {
		this.treasurehuntnotify = treasurehuntnotify;
	}
	public String getRbtlandingimageurl() {
		return rbtlandingimageurl;
	}
	public void setRbtlandingimageurl(String rbtlandingimageurl) {
		this.rbtlandingimageurl = rbtlandingimageurl;
	}
	public String getShareclientapptext() {
		return shareclientapptext;
	}
	public void setShareclientapptext(String shareclientapptext) {
		this.shareclientapptext = shareclientapptext;
	}
	public String getShareclientapptofbtext() {
		return shareclientapptofbtext;
	}
	public void setShareclientapptofbtext(String shareclientapptofbtext) {
		this.shareclientapptofbtext = shareclientapptofbtext;
	}
	public String getShareclientapptotwittertext() {
		return shareclientapptotwittertext;
	}
	public void setShareclientapptotwittertext(String shareclientapptotwittertext) {
		this.shareclientapptotwittertext = shareclientapptotwittertext;
	}
	public String getShareclientapptofburl() {
		return shareclientapptofburl;
	}
	public void setShareclientapptofburl(String shareclientapptofburl) {
		this.shareclientapptofburl = shareclientapptofburl;
	}
	public String getShareclientapptotwitterurl() {
		return shareclientapptotwitterurl;
	}
	public void setShareclientapptotwitterurl(String shareclientapptotwitterurl) {
		this.shareclientapptotwitterurl = shareclientapptotwitterurl;
	}
	public String getStatflag() {
		return statflag;
	}
	public void setStatflag(String statflag) {
		this.statflag = statflag;
	}
	public List<Statcfg> getStatcfg() {
		return statcfg;
	}
	public void setStatcfg(List<Statcfg> statcfg) {
		this.statcfg = statcfg;
	}
	
	
	
}
