/*
 * Displays the terms page from the app's assets in a WebView and records the user's answer under
 * "reminderCheckBox" in the "Show Terms" preferences: "ok" on accept, and an empty string on
 * decline or back.
 */
package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import java.util.Locale;

public class TermsAndServicesActivity extends BaseActivity {
	SharedPreferences sharedpreferences;
	private String MyPREFERENCES = "Show Terms";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept_terms_services);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		String url="";
		// Any default language code containing "ar" loads the Arabic page; every other language
		// gets the English one.
		if(Locale.getDefault().getLanguage().contains("ar"))
		url="file:///android_asset/terms_ar.htm";
		else
			url="file:///android_asset/terms_en.htm";
		WebView termsView=(WebView)findViewById(R.id.tv_terms_services);
		termsView.loadUrl(url);		
		App.sendScreenName(this, "Accept the Terms and Conditions");
	}
	public void okButtonAction(View target){
		finish();
		// finish only schedules the close, so the commit that follows still runs and writes
		// synchronously.
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("reminderCheckBox", "ok").commit();	
	}
	
	public void notokButtonAction(View target){
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("reminderCheckBox", "").commit();	
		finish();
	}
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("reminderCheckBox", "").commit();	
		finish();
		super.onBackPressed();
	}
	
}
