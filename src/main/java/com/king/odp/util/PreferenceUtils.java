/*
 * Reads and writes single typed values in private SharedPreferences files: overloads without
 * prefName use one fixed file name, those with prefName use the named file. Every setter opens an
 * editor, puts one value and calls commit, which writes to disk before returning. The increase
 * methods keep a counter stored as a decimal string, read through the String getter and saved
 * through the String setter.
 */
package com.king.odp.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtils {
    /**
     * MODE_PRIVATE keeps the file readable only by this app; within a process the same name
     * returns the same preferences object.
     */
    public static SharedPreferences getSharedPreferences(Context c, String name) {
    	return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public static void setValue(Context c, String key, String value) {
    	// All overloads without prefName share this one file name, so their keys are seen by the
    	// prefName overloads only when those pass the same name.
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes; its boolean result is not passed back to the
        // caller.
        editor.commit();
    }
    
    public static String getValue(Context c, String key, String defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
    	// A key stored with another type, for example by the int setter, makes getString throw
    	// ClassCastException instead of returning defValue.
    	String value = preferences.getString(key, defValue);
    	if (value == null) value = defValue;
    	return value;
    }
    
    public static void setValue(Context c, String key, boolean value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static boolean getValue(Context c, String key, boolean defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
    	// getBoolean likewise throws ClassCastException when the key holds another type, such as
    	// the string counter written by increase.
    	return preferences.getBoolean(key, defValue);
    }
    
    public static void setValue(Context c, String key, int value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public static int getValue(Context c, String key, int defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
    	return preferences.getInt(key, defValue);
    }
    
    public static void setValue(Context c, String key, long value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static long getValue(Context c, String key, long defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(c, "com.call.sign.cy_preferences");
    	return preferences.getLong(key, defValue);
    }
    
	/**
	 * 增加次数
	 * @param key
	 */
	public static void increase(Context c, String key) {
		// A missing key starts at "0", so the first call stores "1"; "7" becomes "8". A stored
		// string that is not a whole number throws NumberFormatException, and Integer.MAX_VALUE
		// wraps to Integer.MIN_VALUE.
		int counter = Integer.valueOf(getValue(c, key, "0"));
		++counter;
		setValue(c, key, String.valueOf(counter));
	}
	
	public static void setValue(Context context, String prefName, String key, String value) {
    	// Same steps as the fixed-file overloads but against the file named prefName, so different
    	// names keep separate keys.
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    public static String getValue(Context context, String prefName, String key, String defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
    	String value = preferences.getString(key, defValue);
    	if (value == null) value = defValue;
    	return value;
    }
    
    public static void setValue(Context context, String prefName, String key, boolean value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static boolean getValue(Context context, String prefName, String key, boolean defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
    	return preferences.getBoolean(key, defValue);
    }
    
    public static void setValue(Context context, String prefName, String key, int value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public static int getValue(Context context, String prefName, String key, int defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
    	return preferences.getInt(key, defValue);
    }
    
    public static void setValue(Context context, String prefName, String key, long value) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
        
    	final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static long getValue(Context context, String prefName, String key, long defValue) {
    	SharedPreferences preferences = PreferenceUtils.getSharedPreferences(context, prefName);
    	return preferences.getLong(key, defValue);
    }
    
	/**
	 * 增加次数
	 * @param key
	 */
	public static void increase(Context context, String prefName, String key) {
		// Same counter steps as increase(Context, String), applied to the prefName file.
		int counter = Integer.valueOf(getValue(context, prefName, key, "0"));
		++counter;
		setValue(context, prefName, key, String.valueOf(counter));
	}
	
}
