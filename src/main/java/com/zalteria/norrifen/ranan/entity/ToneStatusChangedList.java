/*
 * Wraps an ArrayList of ToneStatusChanged entries and is null until set. The getter returns the
 * stored list itself, so edits by callers change this holder's contents.
 */
package com.zalteria.norrifen.ranan.entity;

import java.util.ArrayList;

public class ToneStatusChangedList {
	private ArrayList<ToneStatusChanged> toneStatusList;

	public ArrayList<ToneStatusChanged> getToneStatusList() {
		return toneStatusList;
	}

	public void setToneStatusList(ArrayList<ToneStatusChanged> toneStatusList) {
		this.toneStatusList = toneStatusList;
	}
}
