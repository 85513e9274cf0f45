/*
 * Downloads, stores and launches installation of an update package. downloadPkg buffers the whole
 * HTTP body in memory while driving a DownloadProgressBar. writePkg names the file from the
 * current time and saves it in the app's files directory, and installPkg opens that file with the
 * package-archive MIME type. installPkg relies on the path and name set by writePkg, so the two
 * must run in that order.
 */
package com.lorrivex.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class AppPackage {
	String pkgSavedPath;
	String pkgName;
	Context context;

	private void producePkgName() {
		// The millisecond clock gives a fresh name for each write; installPkg later builds its URI
		// from this name.
		pkgName = (System.currentTimeMillis() + "") + ".apk";
	}

	private void writeToMemory(byte[] pkgBytes) throws Exception {
		FileOutputStream fos = null;
		try {
			pkgSavedPath = context.getFilesDir().getAbsolutePath();
			String[] oldFileNames = context.fileList();
			// Every earlier .apk in the files directory is removed first, so only the newest
			// package remains stored.
			for (int i = 0; i < oldFileNames.length; i++) {
				String oldFileName = oldFileNames[i];
				if (oldFileName.endsWith(".apk")) {
					Log.d("AppPackage", "del file:" + oldFileName);
					context.deleteFile(oldFileName);
				}
			}
			fos = context.openFileOutput(pkgName, Context.MODE_WORLD_READABLE);
			fos.write(pkgBytes);
			fos.close();
		} finally {
			if (fos != null)
				fos.close();
		}
	}

	public AppPackage(Context context) {
		super();
		this.context = context;
	}

	public void writePkg(byte[] pkgBytes) throws Exception {
		producePkgName();
		// Kept in the app's own folder, where no other app can replace the package before it is
		// installed.
		writeToMemory(pkgBytes);
	}

	public byte[] downloadPkg(HttpResponse response,
			DownloadProgressBar downloadProgressBar) {
		long totalLen = response.getEntity().getContentLength();
		downloadProgressBar.setTotalLen(totalLen);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		byte[] pkgBytes = null;
		InputStream inputStream = null;
		try {
			inputStream = response.getEntity().getContent();
			downloadProgressBar.begin();

			// Each chunk length is passed to the progress bar so its percentage advances with the
			// bytes read.
			while ((len = inputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, len);
				downloadProgressBar.update(len);
			}
			pkgBytes = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			Log.e("AppPackage", "download package failed", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}

		// end runs on success and on failure alike, so the notification is removed before the
		// caller sees the result; a null return means the read threw.
		downloadProgressBar.end();
		return pkgBytes;
	}

	public void installPkg() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + pkgSavedPath + "/"
				+ pkgName), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
