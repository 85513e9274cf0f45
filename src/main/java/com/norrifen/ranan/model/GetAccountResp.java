/*
 * Data holder for a "resp" XML reply with a points count, held as a long, and an integer
 * resultcode on top of the common response fields.
 */
package com.norrifen.ranan.model;

import com.norrifen.common.model.CommonResp;
import com.norrifen.common.xml.RootElement;

@RootElement(name = "resp")
public class GetAccountResp extends CommonResp{
	
    /**
     * 用户的点数
     */
	private long points;
	
	private int resultcode;
	

	public long getPoints() {
		return points;
	}

	public void setPoints(long points) {
		this.points = points;
	}

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

}
