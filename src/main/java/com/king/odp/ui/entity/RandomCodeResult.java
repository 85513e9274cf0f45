/*
 * Serializable reply to a random-code request, carrying a session id, service-user flag, and
 * result code and description.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class RandomCodeResult implements Serializable {

	public boolean isServiceUser;

	public String sessionId;

	public String resultCode;

	public String resultDesc;

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		// Unlike LoginUserSession, this prints sessionId in full.
		buffer.append("sessionId=").append(sessionId);
		buffer.append(" |isServiceUser=").append(isServiceUser);
		buffer.append(" |resultCode=").append(resultCode);
		buffer.append(" |resultDesc=").append(resultDesc);
		buffer.append("]");
		return buffer.toString();
	}
}
