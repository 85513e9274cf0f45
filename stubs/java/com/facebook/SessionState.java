/*
 * Stand-in for the Facebook SDK's com.facebook.SessionState (facebook-android-sdk 3.x).
 */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
