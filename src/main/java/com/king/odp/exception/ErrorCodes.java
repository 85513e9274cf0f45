/*
 * Holds the application id and the system and default error codes as strings.
 */
package com.king.odp.exception;

public final class ErrorCodes {
	
	public static final Object appId = "9083033";
	public static final Object sysErrorCode = "1050000010002";

	public static String defaultErrorCode = "1050000030001";
}
