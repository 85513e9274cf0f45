/*
 * Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served). Crash reporting is a
 * service: a plain stand-in that starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	private static final Fabric singleton = new Fabric();

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return singleton;
	}
}
