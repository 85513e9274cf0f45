package com.zalteria.norrifen.ranan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class ShareActivity extends BaseActivity {

	private String sharePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initshareVideo();
		sharePath = getIntent().getStringExtra("sharePath");
	}

	public void galleryShareAction(View target) {

		
		// Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE lets the media store index the file so it
		// shows in the gallery; the toast and finish do not wait for that scan.
		File fil=new File(sharePath);
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.fromFile(fil.getAbsoluteFile())));

		Toast.makeText(getApplicationContext(),getString(R.string.savegallery), Toast.LENGTH_LONG).show();
		finish();
	}

	public void facebookShareAction(View target) {
		shareVideo("com.facebook.katana");
	}

	public void twitterShareAction(View target) {
		publishScan("com.twitter.android");
	}

	public void instagramShareAction(View target) {
		shareVideo("com.instagram.android");
	}

	public void whatsappShareAction(View target) {
		shareVideo("com.whatsapp");
	}

	public void youtubeShareAction(View target) {
		publishScan("com.google.android.youtube");
	}

	
	void publishScan(final String packName) {

		final File f = new File(sharePath);
		// The share intent is built only inside the scan callback because its stream is the uri
		// the scanner assigns to the file; any exception, such as no matching activity in the
		// target package, is swallowed, so the tap then does nothing visible.
		MediaScannerConnection.scanFile(ShareActivity.this,
				new String[] { sharePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {

						try {
							finish();
							Intent i = ShareCompat.IntentBuilder.from(ShareActivity.this)
									.setText(getResources().getString(R.string.share_content))
									.setSubject(getResources().getString(R.string.share_subject))
									.setStream(uri).setType("video/*").getIntent()
									.setPackage(packName);		
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						} catch (Exception e) {

						}
					}
				});

	}

	/**
	 * Each button is made visible only when its package is installed; a button not handled here
	 * keeps whatever visibility the layout gives it.
	 */
	public void initshareVideo() {

		if (isAppInstalled("com.facebook.katana")) {
			findViewById(R.id.btn_facebook).setVisibility(View.VISIBLE);

		}

		if (isAppInstalled("com.instagram.android")) {
			findViewById(R.id.btn_instagram).setVisibility(View.VISIBLE);
		}
		if (isAppInstalled("com.whatsapp")) {
			findViewById(R.id.btn_whatsapp).setVisibility(View.VISIBLE);
		}
		if (isAppInstalled("com.google.android.youtube")) {
			findViewById(R.id.btn_youtube).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * helper to share a file with a particular application
	 *
	 * @param packageName
	 *            the package name of the application
	 */
	private void shareVideo(String packageName) {
		// The activity finishes before the share starts; startActivity is still called on it
		// afterwards with FLAG_ACTIVITY_NEW_TASK, and any failure to start is ignored.
		finish();
		File fil = new File(sharePath);
		try {
			Intent i = ShareCompat.IntentBuilder.from(this)
					.setText(getResources().getString(R.string.share_content))
					.setSubject(getResources().getString(R.string.share_subject))
					.setStream(Uri.fromFile(fil)).setType("video/*").getIntent()
					.setPackage(packageName);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
