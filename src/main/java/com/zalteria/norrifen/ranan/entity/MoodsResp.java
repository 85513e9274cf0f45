/*
 * Holds an array of MoodsStatus, null until set.
 */
package com.zalteria.norrifen.ranan.entity;

public class MoodsResp {
	private MoodsStatus[] moods;

	public MoodsStatus[] getMoods() {
		return moods;
	}

	public void setMoods(MoodsStatus[] moods) {
		this.moods = moods;
	}

}
