/*
 * Returns the app's string resource by name; for an unknown name, getIdentifier yields id 0.
 */
package com.lorrivex.android;

import android.content.Context;

/**
 * 
 * Resource
 * 按名称读取应用的字符串资源
 */
public class Resource {

	public static String getResource(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
