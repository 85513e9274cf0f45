/*
 * Supplies session info and an integer status to the upload configuration.
 */
package com.zalteria.norrifen.ranan.upload;

public interface IRBTService {
	public SessionInfo getSessionInfo();
	public int getRBTStatus();
}
