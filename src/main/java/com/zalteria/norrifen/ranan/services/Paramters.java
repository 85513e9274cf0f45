/*
 * Builds service endpoint URLs from the stored portal host and converts values to Gson JSON. It
 * wraps that JSON as form name-value pairs for requests made through RequestConnection.
 */
package com.zalteria.norrifen.ranan.services;

import android.app.Activity;

import com.google.gson.Gson;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;

import org.apache.http.message.BasicNameValuePair;

public class Paramters {
	/** The track services live on the portal host (the setting portal_url the host hands over). */
	public static String SERVER_URL(Activity activity) {
		return "http://" + UploadConfiguration.getInstance().getPORTAL_URL(activity) + "/mrkaraoke/v_1_0/services/";
	}
	/**
	 * The trailing "?" lets RequestConnection append encoded parameters with no extra separator.
	 */
	public static final String GET_CATEGORIES_METHOD = "Categories.php?";
	public static final String GET_CATEGORY_TRACKS = "Tracks.php?";
	public static final String MOODS_APPEARANCE_STATUS_METHOD = "Moods.php";
	public static final String ADD_USER = "newuser.php";
	public static String toJson(Object data){
		return new Gson().toJson(data);
	}
	/**
	 * The value is JSON-encoded first, so a String abc is sent with its JSON quotes.
	 */
	public static BasicNameValuePair make(String name , Object data){
		return new BasicNameValuePair(name, toJson(data));
	}
}
