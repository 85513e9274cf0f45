/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (the served 4.x/5.x have other
 * signatures). Ad attribution is a service: a plain stand-in that reports nothing.
 */
package com.adjust.sdk;

import android.content.Context;

public final class Adjust {

	private Adjust() {
	}

	public static void onResume(Context context, String appToken) {
	}

	public static void onPause() {
	}

	public static void trackEvent(String eventToken) {
	}
}
