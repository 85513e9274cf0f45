/*
 * Holds the reply to a location request, mapped from a root element named "resp": a numeric result
 * code and the list of prayer times.
 */
package com.norrifen.ranan.ui.prayer;

import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name="resp")
public class SendLocationResp {
	private int resultcode;
	private List<PrayerTime> prayertime;
	
	public int getResultcode() {
		return resultcode;
	}
	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public List<PrayerTime> getPrayertime() {
		return prayertime;
	}

	public void setPrayertime(List<PrayerTime> prayertime) {
		this.prayertime = prayertime;
	}
}
