/*
 * Stores one object per class as Gson JSON under a single key, in a SharedPreferences file named
 * after that class. Each save overwrites the previous value, and clear removes it.
 */
package com.zalteria.norrifen.ranan.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SavePrefs<T> {
	private String USER_PREFS_FILE_NAME;
	private final String DATA = "DATA";
	private Class<?> cls;
	private SharedPreferences prefs;
	public SavePrefs(Context context, Class<?> cls){
		this.cls = cls;
		USER_PREFS_FILE_NAME = cls.getName();
		prefs = context.getSharedPreferences(USER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
	}
	public void save(T data){

		SharedPreferences.Editor editor=prefs.edit();

		String json = new Gson().toJson(data);
		editor.putString(DATA, json);

		// commit writes synchronously before returning.
		editor.commit();
		
	}
	public T load(){
		// When nothing is saved, Gson returns null for the empty default, so callers must check
		// for null.
		String json = prefs.getString(DATA,"");
		return (T) new Gson().fromJson(json, cls);
	}
	public void clear(){
		prefs.edit().clear().commit();
	}
}
