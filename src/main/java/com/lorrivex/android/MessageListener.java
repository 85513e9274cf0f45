/*
 * Callbacks around one send: before it starts, after a response arrives, and on failure.
 */
package com.lorrivex.android;

import android.content.Context;

public interface MessageListener {

	public void beforeSend(Context context, RequestMessage message);

	public void afterSend(Context context, RequestMessage message,
			ResponseMessage response);
	
	public void sendError(Context context, RequestMessage message);

}
