/*
 * Holds a "resp" reply with the user's library: entries mapped from "lib" elements into MyRBT,
 * entries from "tonebox" elements into MyRBTToneBoxContent, and a ptotal count. The class only
 * stores these values, and each list stays null until its setter is called.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.ElementRef;
import com.norrifen.common.xml.RootElement;

import java.util.List;

@RootElement(name = "resp")
public class MyRBTLibResp extends CommonResp {
	/**
	 * Starts at -1, not 0, so getPtotal returns -1 unless a value was set, and a real total of
	 * zero stays distinguishable.
	 */
	private int ptotal = -1;
	@ElementRef(name = "lib")
	private List<MyRBT> myRBTList;
	@ElementRef(name = "tonebox")
	private List<MyRBTToneBoxContent> myRBTToneboxList;


	/**
	 * @return the ptotal
	 */
	public int getPtotal() {
		return ptotal;
	}

	/**
	 * @param ptotal
	 *            the ptotal to set
	 */
	public void setPtotal(int ptotal) {
		this.ptotal = ptotal;
	}

	/**
	 * @return the myRBTList
	 */
	public List<MyRBT> getMyRBTList() {
		return myRBTList;
	}

	/**
	 * @param myRBTList
	 *            the myRBTList to set
	 */
	public void setMyRBTList(List<MyRBT> myRBTList) {
		this.myRBTList = myRBTList;
	}

	@Override
	public String toString() {
		// Leaves out myRBTToneboxList, so the logged text shows only ptotal and the lib entries.
		return "MyRBTLibResp [ptotal=" + ptotal + ", myRBTList=" + myRBTList
				+ "]";
	}

	public List<MyRBTToneBoxContent> getMyRBTToneboxList() {
		return myRBTToneboxList;
	}

	public void setMyRBTToneboxList(
			List<MyRBTToneBoxContent> myRBTToneboxList) {
		this.myRBTToneboxList = myRBTToneboxList;
	}
	
	

}
