/*
 * Serializable discounted signature offer for one recipient, holding either text or a SignPkg. Its
 * time window depends on timeFlag: absolute start and end timestamps, or a repeated span of day on
 * a weekday. startTime and endTime default to 00:00:00 and 23:59:59, a whole-day span in the
 * HH:mm:ss form.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 特惠签名信息
 * 
 */
public class SpecialSign implements Serializable {

	private static final long serialVersionUID = -7769335305025066808L;

	/**
	 * 特惠签名id
	 */
	public String id;

	/**
	 * 用户（接收者）id
	 */
	public String recverId;

	/**
	 * 签名
	 */
	public String sign;

	/**
	 * 签名包
	 */
	public SignPkg signPkg;

	/**
	 * 时间标致，0：起始结束时间 ；1：重复的时间段
	 */
	public String timeFlag;

	/**
	 * 时间标致为TimeFlag时，星期几。0:不指定时间；1星期一,2星期二,3星期三,4星期四,5星期五,6星期六,7星期日.
	 * 从星期一开始
	 */
	public String week;

	/**
	 * 当TimeFlag值为0时：特惠签名开始时间 格式为：yyyy-MM-dd HH:mm:ss ;
	 * 当TimeFlag值为1时，特惠签名开始时间。格式为：HH:mm:ss，如12:00:09
	 */
	public String startTime = "00:00:00";

	/**
	 * 当TimeFlag值为0时：特惠签名结束时间 格式为：yyyy-MM-dd HH:mm:ss;
	 * 当TimeFlag值为1时，特惠签名结束时间。格式为：HH:mm:ss，如12:00:09
	 */
	public String endTime = "23:59:59";

	/**
	 * 特惠签名使用状态，0：未使用，1：已使用
	 */
	public String state;

	@Override
	public String toString() {
		// All fields are printed, including both time bounds. signPkg is printed through
		// SignPkg.toString, so only its list size appears.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		buffer.append("id=").append(id);
		buffer.append(" |recverId=").append(recverId);
		buffer.append(" |sign=").append(sign);
		buffer.append(" |signPkg=").append(signPkg);
		buffer.append(" |timeFlag=").append(timeFlag);
		buffer.append(" |week=").append(week);
		buffer.append(" |startTime=").append(startTime);
		buffer.append(" |endTime=").append(endTime);
		buffer.append(" |state=").append(state);
		buffer.append("]");
		return buffer.toString();
	}
}
