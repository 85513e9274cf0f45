/*
 * Reports a throwable through a new ErrorReporter on each call, passing the caller's context.
 */
package com.lorrivex.android;

import android.content.Context;

/**
 * 
 * TrackAgent
 * 把异常发送到跟踪服务器（Config的serverUrl）
 */
public class TrackAgent {

	public static void sendMyException(Context context, Throwable ex) {
		new ErrorReporter().reportMyException(context, ex);
	}
}
