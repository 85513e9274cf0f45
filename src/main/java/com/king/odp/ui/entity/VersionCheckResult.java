/*
 * Holds a version-check response: service and login flags, session id, upgrade code, remark,
 * update flag and the logged-in user session.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

/**
 * 版本检查结果集
 */
public class VersionCheckResult implements Serializable {

	public boolean isServiceUser;
	public boolean isNeedLogin;
	public String sessionId,upgradeCode,remark;
	/**
	 * Starts at -1 until a response assigns it.
	 */
	public int updateFlag=-1;
	public LoginUserSession userSession;

	public String toString(){
		// Prints *** in place of a non-null sessionId so logs never expose it, and prints null
		// when there is no id.
		return new StringBuffer() .append("[").append("isServiceUser=").append(this.isServiceUser) .append(" |isNeedLogin=").append(this.isNeedLogin) .append(" |sessionId=").append(this.sessionId == null ? null : "***") .append(" |upgradeCode=").append(this.upgradeCode) .append(" |remark=").append(this.remark) .append(" |updateFlag=").append(this.updateFlag) .append(" |userSession=").append(this.userSession) .append("]").toString();
	}
}
