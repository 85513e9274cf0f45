/*
 * Gson fills these fields from the JSON keys mid, mname_en, mname_ar and active through
 * @SerializedName. Renaming the Java fields leaves the JSON keys unchanged.
 */
package com.zalteria.norrifen.ranan.entity;

import com.google.gson.annotations.SerializedName;

public class MoodsStatus {
	@SerializedName("mid")
	private int moodId;
	@SerializedName("mname_en")
	private String moodLanEn;
	@SerializedName("mname_ar")
	private String moodLanAr;
	/**
	 * active arrives as a number, so it is stored as an int, not a boolean.
	 */
	@SerializedName("active")
	private int isActive;

	public int getMoodId() {
		return moodId;
	}

	public void setMoodId(int moodId) {
		this.moodId = moodId;
	}

	public String getMoodLanEn() {
		return moodLanEn;
	}

	public void setMoodLanEn(String moodLanEn) {
		this.moodLanEn = moodLanEn;
	}

	public String getMoodLanAr() {
		return moodLanAr;
	}

	public void setMoodLanAr(String moodLanAr) {
		this.moodLanAr = moodLanAr;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

}
