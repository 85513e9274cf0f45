/*
 * Describes one tone box, both as a "tonebox" XML element and as a row of the myrbttonbox table
 * keyed by toneboxid. Its three static methods do not keep a set of their own. They work on the
 * removing-code set held in MyRBTContent, so codes marked through either class land in one shared
 * set. A code added through this class is reported by MyRBTContent.isRemovingToneCode, and the
 * reverse also holds.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.database.Column;
import com.norrifen.common.database.PrimaryKey;
import com.norrifen.common.database.Table;
import com.norrifen.common.xml.RootElement;

@Table(name = "myrbttonbox")
@RootElement(name = "tonebox")
public class MyRBTToneBoxContent {
	/**
	 * Takes this class's lock and then, inside the forwarded call, the MyRBTContent class lock.
	 * The shared set is guarded by the MyRBTContent lock, and this outer lock only orders callers
	 * that go through this class.
	 */
	public static synchronized void addRemovingToneCode(String code) {
		MyRBTContent.addRemovingToneCode(code);
	}

	public static synchronized void removeRemovingToneCode(String code) {
		MyRBTContent.removeRemovingToneCode(code);
	}

	/**
	 * Reads MyRBTContent.removingToneCode directly rather than calling
	 * MyRBTContent.isRemovingToneCode, so it takes the MyRBTContent class lock itself. That keeps
	 * the read in step with adds and removes made through either class. The lock order, this class
	 * first and then MyRBTContent, matches the other two methods.
	 */
	public static synchronized boolean isRemovingToneCode(String code) {
		synchronized (MyRBTContent.class) {
			return MyRBTContent.removingToneCode.contains(code);
		}
	}

	/**
	 * Marked as the primary key, so each stored tone box needs its own toneboxid. toneboxcode and
	 * persontoneboxid are ordinary columns with no key role.
	 */
	@PrimaryKey
	private String toneboxid;
	@Column
	private String toneboxcode;
	@Column
	private String name;
	@Column
	private String ownertype;
	@Column
	private String ownerid;
	@Column
	private String price;
	@Column
	private String settime;
	@Column
	private String valid;
	@Column
	private String dtimes;
	@Column
	private String feetype;
	@Column
	private String cansplit;
	@Column
	private String canupdate;
	@Column
	private String desc;
	@Column
	private String persontoneboxid;
	@Column
	private String spcode;
	@Column
	private String spname;
	/**
	 * Kept as a String here, while MyRBTContent stores period as a Long, so code handling both
	 * kinds must parse this value before comparing or computing with it.
	 */
	@Column
	private String period;
	@Column
	private String reordermode;
	@Column
	private String language;
	/**
	 * Uses the same field name and the same getiSettyptye/setiSettyptye accessors as MyRBTContent,
	 * so both kinds expose this value under one name.
	 */
	@Column
	private Integer iSettyptye;
	/**
	 * img and preimg are separate columns, and nothing in this class derives one from the other.
	 */
	@Column
	private String img;
	@Column
	private String preimg;

	public String getToneboxid() {
		return toneboxid;
	}

	public void setToneboxid(String toneboxid) {
		this.toneboxid = toneboxid;
	}

	public String getToneboxcode() {
		return toneboxcode;
	}

	public void setToneboxcode(String toneboxcode) {
		this.toneboxcode = toneboxcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnertype() {
		return ownertype;
	}

	public void setOwnertype(String ownertype) {
		this.ownertype = ownertype;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSettime() {
		return settime;
	}

	public void setSettime(String settime) {
		this.settime = settime;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getDtimes() {
		return dtimes;
	}

	public void setDtimes(String dtimes) {
		this.dtimes = dtimes;
	}

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public String getCansplit() {
		return cansplit;
	}

	public void setCansplit(String cansplit) {
		this.cansplit = cansplit;
	}

	public String getCanupdate() {
		return canupdate;
	}

	public void setCanupdate(String canupdate) {
		this.canupdate = canupdate;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPersontoneboxid() {
		return persontoneboxid;
	}

	public void setPersontoneboxid(String persontoneboxid) {
		this.persontoneboxid = persontoneboxid;
	}

	public String getSpcode() {
		return spcode;
	}

	public void setSpcode(String spcode) {
		this.spcode = spcode;
	}

	public String getSpname() {
		return spname;
	}

	public void setSpname(String spname) {
		this.spname = spname;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getReordermode() {
		return reordermode;
	}

	public void setReordermode(String reordermode) {
		this.reordermode = reordermode;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Integer getiSettyptye() {
		return iSettyptye;
	}

	public void setiSettyptye(Integer iSettyptye) {
		this.iSettyptye = iSettyptye;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPreimg() {
		return preimg;
	}

	public void setPreimg(String preimg) {
		this.preimg = preimg;
	}

}
