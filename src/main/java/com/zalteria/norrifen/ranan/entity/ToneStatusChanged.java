/*
 * Pairs an int tone id with a Calendar. The setter stores the caller's Calendar reference itself,
 * so later changes to that object show through getCalendar.
 */
package com.zalteria.norrifen.ranan.entity;

import java.util.Calendar;

public class ToneStatusChanged {
	private Calendar calendar;
	private int toneId;

	public int getToneId() {
		return toneId;
	}

	public void setToneId(int toneId) {
		this.toneId = toneId;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
}
