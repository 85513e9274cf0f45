package com.norrifen.ranan.model;

import com.norrifen.common.xml.Element;
import com.norrifen.common.xml.RootElement;

/**
 * Login reply mapped from "resp". This class does not extend CommonResp, unlike several sibling
 * responses.
 */
@RootElement(name = "resp")
public class LoginResp {
	private String uid;
	/**
	 * The wire element is "sid", so renaming the field is harmless but changing the annotation
	 * name breaks mapping.
	 */
	@Element(name = "sid")
	private String sessionid;
	private String servertime;
	private int rbtstatus;
	private int keeplive;
	/**
	 * Left at the int default 0 when never set, and 0 means login failure per the getter's codes.
	 */
	private int errcode;
	private int scenerbtstatus;
	/**
	 * Starts at 2 so a reply without this element leaves the user as non-RBT; the int default 0
	 * would instead mean subscribed.
	 */
	private int prayerrbtstatus = 2;// 初始值为2

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the sessionid
	 */
	public String getSessionid() {
		return sessionid;
	}

	/**
	 * @param sessionid
	 *            the sessionid to set
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	/**
	 * @return the servertime
	 */
	public String getServertime() {
		return servertime;
	}

	/**
	 * @param servertime
	 *            the servertime to set
	 */
	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	/**
	 * @return the rbtstatus
	 */
	public int getRbtstatus() {
		return rbtstatus;
	}

	/**
	 * @param rbtstatus
	 *            the rbtstatus to set
	 */
	public void setRbtstatus(int rbtstatus) {
		this.rbtstatus = rbtstatus;
	}

	/**
	 * @return the keeplive
	 */
	public int getKeeplive() {
		return keeplive;
	}

	/**
	 * @param keeplive
	 *            the keeplive to set
	 */
	public void setKeeplive(int keeplive) {
		this.keeplive = keeplive;
	}

	/**
	 * 微生活错误码，1表示正常的登录，0表示登录失败
	 * 
	 * @return errcode
	 */
	public int getErrcode() {
		return errcode;
	}

	/**
	 * 微生活错误码，1表示正常的登录，0表示登录失败
	 * 
	 * @param errcode
	 *            the errcode to set
	 */
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	/**
	 * @return the scenerbtstatus
	 */
	public int getScenerbtstatus() {
		return scenerbtstatus;
	}

	/**
	 * @param scenerbtstatus
	 *            the scenerbtstatus to set
	 */
	public void setScenerbtstatus(int scenerbtstatus) {
		this.scenerbtstatus = scenerbtstatus;
	}

	/**
	 * 祈祷视频用户状态，2表示非RBT用户，0表示已订阅，1表示没有订阅
	 * 
	 * @return prayerrbtstatus
	 */
	public int getPrayerrbtstatus() {
		return prayerrbtstatus;
	}

	/**
	 * 祈祷视频用户状态，2表示非RBT用户，0表示已订阅，1表示没有订阅
	 * 
	 * @param prayerrbtstatus
	 *            the prayerrbtstatus to set
	 */
	public void setPrayerrbtstatus(int prayerrbtstatus) {
		this.prayerrbtstatus = prayerrbtstatus;
	}

}
