package com.norrifen.ranan.model;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.RootElement;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的RBT列表中铃声信息
 */
@RootElement(name = "content")
@Table(name = "myrbt")
public class MyRBTContent {
	// 记录正在删除的铃音编码
	public static Set<String> removingToneCode = new HashSet<>();

	/**
	 * The three methods lock MyRBTContent.class. A duplicate add and removing an absent code are
	 * both no-ops, and HashSet accepts a null code.
	 */
	public static synchronized void addRemovingToneCode(String code) {
		removingToneCode.add(code);
	}

	/**
	 * Call this once the delete finishes or fails, or the code stays marked as being removed for
	 * the life of the process.
	 */
	public static synchronized void removeRemovingToneCode(String code) {
		removingToneCode.remove(code);
	}

	/**
	 * Code that reads or changes removingToneCode directly does not take the lock held by these
	 * methods.
	 */
	public static synchronized boolean isRemovingToneCode(String code) {
		return removingToneCode.contains(code);
	}

	/**
	 * ccode is the row key of the myrbt table, so two contents with the same ccode refer to one
	 * stored tone.
	 */
	@PrimaryKey
	private String ccode;
	@Column
	private String desc;
	/**
	 * Boxed so a missing column can stay null; unboxing a null into int throws
	 * NullPointerException.
	 */
	@Column
	private Integer diystatus;
	@Column
	private String dtimes;
	@Column
	private String img;
	@Column
	private String language;
	@Column
	private String name;
	/**
	 * Read together with periodunit: period 3 with periodunit 2 means three months under the unit
	 * codes below.
	 */
	@Column
	private Long period;// 适用范围
	@Column
	private Integer periodunit;// 1-代表年，2-代表月，3-代表周，4-代表天，5-代表小时
	@Column
	private String preimg;// 图片预览地址
	@Column
	private String preurl;// 音频预览地址
	@Column
	private String price;
	@Column
	private String purchaseTime;// 铃音加入私人RBT时间
	@Column
	private String relatedcid;
	/**
	 * The field name is used as written, so accessors are getiSettyptye/setiSettyptye, and
	 * toString prints it as settype.
	 */
	@Column
	private Integer iSettyptye;
	@Column
	private String singer;
	@Column
	private String spcode;
	@Column
	private String spname;
	@Column
	private String stimes;
	@Column
	private Integer type;
	@Column
	private String valid;
	@Column
	private String rejectreason;// 终审驳回原因
	@Column
	/** 用户终端铃音ccode */
	private String usertonecode;

	/**
	 * 铃音编码
	 * 
	 * @return ccode
	 */
	public String getCcode() {
		return ccode;
	}

	/**
	 * 铃音描述
	 * 
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * 1 可DIY 0不可
	 * 
	 * @return diystatus
	 */
	public Integer getDiystatus() {
		return diystatus;
	}

	/**
	 * 过期时间
	 * 
	 * @return dtimes
	 */
	public String getDtimes() {
		return dtimes;
	}

	public String getImg() {
		return img;
	}

	/**
	 * 音频编码方式
	 * 
	 * @return language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * 铃音名称
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the period
	 */
	public Long getPeriod() {
		return period;
	}

	public Integer getPeriodunit() {
		return periodunit;
	}

	public String getPreimg() {
		return preimg;
	}

	/**
	 * 预览地址
	 * 
	 * @return preurl
	 */
	public String getPreurl() {
		return preurl;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the purchaseTime
	 */
	public String getPurchaseTime() {
		return purchaseTime;
	}

	/**
	 * 相关歌曲
	 * 
	 * @return relatedcid
	 */
	public String getRelatedcid() {
		return relatedcid;
	}

	/**
	 * 0表示普通RBT1表示是一周免费短信提示的RBT2表示一二八规则的RBT3表示同闹表 4表示RBT感谢信 5表示随机模式RBT 9表示被赠送的RBT
	 * 
	 * @return settype
	 */
	public Integer getiSettyptye() {
		return iSettyptye;
	}

	/**
	 * 歌手
	 * 
	 * @return singer
	 */
	public String getSinger() {
		return singer;
	}

	public String getSpcode() {
		return spcode;
	}

	/**
	 * SP方名称
	 * 
	 * @return spname
	 */
	public String getSpname() {
		return spname;
	}

	/**
	 * 开始时间
	 * 
	 * @return stimes
	 */
	public String getStimes() {
		return stimes;
	}

	/**
	 * 状态
	 * 
	 * @return type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * 铃音是否有效标志
	 * 
	 * @return valid
	 */
	public String getValid() {
		return valid;
	}

	/**
	 * @param ccode
	 *            the ccode to set
	 */
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @param diystatus
	 *            the diystatus to set
	 */
	public void setDiystatus(Integer diystatus) {
		this.diystatus = diystatus;
	}

	/**
	 * @param dtimes
	 *            the dtimes to set
	 */
	public void setDtimes(String dtimes) {
		this.dtimes = dtimes;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param period
	 *            the period to set
	 */
	public void setPeriod(Long period) {
		this.period = period;
	}

	public void setPeriodunit(Integer periodunit) {
		this.periodunit = periodunit;
	}

	public void setPreimg(String preimg) {
		this.preimg = preimg;
	}

	/**
	 * @param preurl
	 *            the preurl to set
	 */
	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @param purchaseTime
	 *            the purchaseTime to set
	 */
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	/**
	 * @param relatedcid
	 *            the relatedcid to set
	 */
	public void setRelatedcid(String relatedcid) {
		this.relatedcid = relatedcid;
	}

	/**
	 * @param iSettyptye
	 *            the iSettyptye to set
	 */
	public void setiSettyptye(Integer iSettyptye) {
		this.iSettyptye = iSettyptye;
	}

	/**
	 * @param singer
	 *            the singer to set
	 */
	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setSpcode(String spcode) {
		this.spcode = spcode;
	}

	/**
	 * @param spname
	 *            the spname to set
	 */
	public void setSpname(String spname) {
		this.spname = spname;
	}

	/**
	 * @param stimes
	 *            the stimes to set
	 */
	public void setStimes(String stimes) {
		this.stimes = stimes;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * @param valid
	 *            the valid to set
	 */
	public void setValid(String valid) {
		this.valid = valid;
	}

	/**
	 * Not every column is printed: diystatus, type, rejectreason and usertonecode are left out.
	 */
	@Override
	public String toString() {
		return "MyRBTContent [purchaseTime=" + purchaseTime + ", language="
				+ language + ", settype=" + iSettyptye + ", ccode=" + ccode
				+ ", name=" + name + ", singer=" + singer + ", price=" + price
				+ ", dtimes=" + dtimes + ", stimes=" + stimes + ", valid="
				+ valid + ", desc=" + desc + ", preurl=" + preurl
				+ ", relatedcid=" + relatedcid + ", img=" + img + ", spcode="
				+ spcode + ", spname=" + spname + ", period=" + period
				+ ", periodunit=" + periodunit + "]";
	}

	/**
	 * @return the rejectreason
	 */
	public String getRejectreason() {
		return rejectreason;
	}

	/**
	 * @param rejectreason
	 *            the rejectreason to set
	 */
	public void setRejectreason(String rejectreason) {
		this.rejectreason = rejectreason;
	}

	/**
	 * @return the usertonecode
	 */
	public String getUsertonecode() {
		return usertonecode;
	}

	/**
	 * @param usertonecode
	 *            the usertonecode to set
	 */
	public void setUsertonecode(String usertonecode) {
		this.usertonecode = usertonecode;
	}

}
