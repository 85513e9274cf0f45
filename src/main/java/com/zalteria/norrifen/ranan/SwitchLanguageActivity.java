/*
 * Lets the user choose Arabic or English. Each button applies that locale to the application's
 * resources, then opens FirstActivity and closes this screen. setLanguage is static and can be
 * called with any Context.
 */
package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.zalteria.norrifen.ranan.upload.IRBTService;
import com.zalteria.norrifen.ranan.upload.SessionInfo;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;

import java.util.Locale;

public class SwitchLanguageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_language);
		findViewById(R.id.arabic_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The language is applied before FirstActivity is started, so the new
						// screen is created after the configuration update.
						setLanguage(getApplicationContext(), "ar");
						Intent intent = new Intent(SwitchLanguageActivity.this, FirstActivity.class);
						startActivity(intent);
						finish();
					}
				});
		findViewById(R.id.english_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {					
						setLanguage(getApplicationContext(), "en");
						Intent intent = new Intent(SwitchLanguageActivity.this, FirstActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}

	public static void setLanguage(Context context, String language) {
		// Returns early only when the default locale equals the requested one, e.g. choosing "en"
		// while the default is new Locale("en"); a default of en_US is not equal, so the update
		// still runs.
		Locale myLocale = new Locale(language);
		Locale currentLocal = Locale.getDefault();
		if (currentLocal != null) {
			if (currentLocal.equals(myLocale))
				return;
		}
		// Both the process-wide default locale and the resources' configuration are changed; a
		// fresh Configuration carrying the locale is passed to updateConfiguration with the
		// current display metrics.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}
	
	private void initDemoData() {


		UploadConfiguration uploadConfig = UploadConfiguration.getInstance();
		uploadConfig.setPORTAL_URL("10.6.104.50:8090", this);
		uploadConfig.setRbtService(new MyRBTService());
	}

	public class MyRBTService implements IRBTService {

		@Override
		public SessionInfo getSessionInfo() {
			SessionInfo info = new SessionInfo();

			info.setResult(0);

			info.setSessionId("966500000000", SwitchLanguageActivity.this);

			return info;
		}

		@Override
		public int getRBTStatus() {
			return 0;
		}

	}

}
