/*
 * Static helpers: a permission check for this package, per-package SharedPreferences and file
 * names built from fixed prefixes, and a compact timestamp string.
 */
package com.lorrivex.android.help;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceUtil {
    public static boolean isOwnPermission(Context context, String permissionName) {
        // Compares against 0, the value of PackageManager.PERMISSION_GRANTED.
        return context.getPackageManager().checkPermission(permissionName, context.getPackageName()) == 0;
    }
    public static SharedPreferences getAgentHeaderPrefer(Context context) {
		String Name = "mobclick_agent_header_" + context.getPackageName();
		// Mode 0 is Context.MODE_PRIVATE; appending the package name keeps the preference file
		// distinct for each application.
		return context.getSharedPreferences(Name, 0);
	}
    public static SharedPreferences getAgentStatePrefer(Context context) {
		String Name = "mobclick_agent_state_" + context.getPackageName();
		return context.getSharedPreferences(Name, 0);
	}
    public static String getAgentCachedPrefer(Context context) {
		String filename = "mobclick_agent_cached_" + context.getPackageName();
		return filename;
	}
    public static String getNowDateTime(){
    	// Produces the date digits and the time digits separated by one space, in the default time
    	// zone and locale.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss");
    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    	String nowDate = formatter.format(curDate);
    	return nowDate;
    }
}
