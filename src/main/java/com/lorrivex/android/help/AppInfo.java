/*
 * Reads two meta-data values from the application's own manifest entry through the package
 * manager. getAppKey yields the APPKEY string or null, and getChannel yields the CHANNEL value as
 * text or "Unknown". Both methods log failures instead of throwing them.
 */
package com.lorrivex.android.help;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppInfo {
	private static final String TAG = "AppInfo";
	public String getAppKey(Context context){
		try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // If the application has no meta-data bundle at all, this dereference throws, and
                // the catch below turns that into a null result.
                Object appKey = appInfo.metaData.getString("APPKEY");
                if (appKey != null) {
                	return appKey.toString();
                } else {
                    Log.i(TAG, "Could not read APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {	
        	Log.i(TAG, "Could not read APPKEY meta-data from AndroidManifest.xml.", e);
        }
		return null;
	}
	public String getChannel(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Bundle metaData = appInfo.metaData;
				if (metaData != null) {
					// Uses get rather than getString, so a numeric value is also accepted;
					// String.valueOf renders it as text, e.g. 100 becomes "100".
					Object channel = metaData.get("CHANNEL");
					if (channel != null) {
						return String.valueOf(channel);
					} else {
						Log.i(TAG, "Could not read UMENG_CHANNEL meta-data from AndroidManifest.xml.");
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "Could not read UMENG_CHANNEL meta-data from AndroidManifest.xml.", e);
		}
		return "Unknown";
	}
}
