package com.zalteria.norrifen.ranan.entity;

/**
 * Kept in the prefs through SavePrefs: the host's session id and the portal address (host:port).
 */
public class UploadEntities {
	private String sessionId;
	private String portelUrl;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPortelUrl() {
		return portelUrl;
	}

	public void setPortelUrl(String portelUrl) {
		this.portelUrl = portelUrl;
	}
}
