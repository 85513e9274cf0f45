package com.norrifen.ranan.ui.prayer;

import com.norrifen.common.xml.RootElement;

/**
 * One prayer of the sendlocation reply: its name, its time and the tone played for it.
 */
@RootElement(name = "prayertime")
public class PrayerTime {
	private String name;
	private String time;
	private String preurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPreurl() {
		return preurl;
	}

	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}

}
