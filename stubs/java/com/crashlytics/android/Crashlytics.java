/*
 * Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served), the crash
 * reporting kit of Fabric: a plain stand-in.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
