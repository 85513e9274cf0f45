/*
 * Wraps one list of Record objects; the getter returns the stored list itself, which is null until
 * set.
 */
package com.zalteria.norrifen.ranan.entity;

import java.util.ArrayList;

public class HeaderList {
	
	private ArrayList<Record> recordHeader;

	public ArrayList<Record> getRecordHeader() {
		return recordHeader;
	}

	public void setRecordHeader(ArrayList<Record> recordHeader) {
		this.recordHeader = recordHeader;
	}

}
