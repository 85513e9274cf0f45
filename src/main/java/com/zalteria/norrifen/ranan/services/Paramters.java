package com.zalteria.norrifen.ranan.services;

import com.google.gson.Gson;

import org.apache.http.message.BasicNameValuePair;

public class Paramters {
	public static final String SERVER_URL = "http://karaoke.example/mrkaraoke/v_1_0/services/";
	public static final String GET_CATEGORIES_METHOD = "Categories.php?";
	public static final String GET_CATEGORY_TRACKS = "Tracks.php?";
	public static final String MOODS_APPEARANCE_STATUS_METHOD = "Moods.php";
	public static final String ADD_USER = "newuser.php";
	public static String toJson(Object data){
		return new Gson().toJson(data);
	}
	public static BasicNameValuePair make(String name , Object data){
		return new BasicNameValuePair("data", toJson(data));
	}
}
