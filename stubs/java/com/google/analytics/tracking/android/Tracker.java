/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker. Nothing is
 * sent to the analytics service; each hit is written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.d("GAv3", trackingId + " " + params);
	}
}
