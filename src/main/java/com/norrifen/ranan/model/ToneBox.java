/*
 * Plain holder for one tone box, filled field by field through its setters. Text values stay
 * strings, including price and settime, and no format is checked. The counters and flags are ints
 * and the period is a long, and each of them stays 0 until it is set.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.xml.RootElement;

/**
 * Tone box (album) read from a content element of the querytonebox reply, and cached in
 * rbttoneboxinfo_tab by RBTCacheOperation.
 */
@RootElement(name = "content")
public class ToneBox {
	private String toneboxid;
	private String toneboxcode;
	private String name;
	private String ownertype;
	private String ownerid;
	/**
	 * Kept as text exactly as received, so no rounding or currency handling happens here.
	 */
	private String price;
	/**
	 * Stored unparsed; anyone comparing times must parse it first.
	 */
	private String settime;
	private String valid;
	/**
	 * Count as an int; it stays 0 when the reply gives no value.
	 */
	private int dtimes;
	/**
	 * The fee type, cansplit and canupdate flags are plain ints with no checked range, so callers
	 * decide what each number means.
	 */
	private int feetype;
	private int cansplit;
	private int canupdate;
	private String desc;
	/**
	 * Kept apart from toneboxid, so one tone box can carry both ids at once.
	 */
	private String persontoneboxid;
	private String spcode;
	private String spname;
	/**
	 * A long, so it can hold values beyond the int range.
	 */
	private long period;
	private int reordermode;
	/**
	 * img and preimg are two separate image addresses, and each is read through its own getter.
	 */
	private String img;
	private String preimg;
	/**
	 * categoryid and language have no counterpart in the getters that read the reply, so they stay
	 * null until a caller sets them.
	 */
	private String categoryid;
	private String language;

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

	public int getDtimes() {
		return dtimes;
	}

	public void setDtimes(int dtimes) {
		this.dtimes = dtimes;
	}

	public int getFeetype() {
		return feetype;
	}

	public void setFeetype(int feetype) {
		this.feetype = feetype;
	}

	public int getCansplit() {
		return cansplit;
	}

	public void setCansplit(int cansplit) {
		this.cansplit = cansplit;
	}

	public int getCanupdate() {
		return canupdate;
	}

	public void setCanupdate(int canupdate) {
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

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getReordermode() {
		return reordermode;
	}

	public void setReordermode(int reordermode) {
		this.reordermode = reordermode;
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

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
