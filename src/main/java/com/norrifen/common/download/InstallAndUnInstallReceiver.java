/*
 * Receives package broadcasts and logs the intent's data string. If that string is longer than
 * eight characters, it drops the first eight, so 'package:com.x' becomes 'com.x'. A match on one
 * fixed package name then runs an empty branch.
 */
package com.norrifen.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrifen.common.util.log.LogX;

public class InstallAndUnInstallReceiver extends BroadcastReceiver{

	private final static String TAG="===InstallAndUnInstallReceiver===";
	private String packageName;
	private final static int PACKAGE_LENGTH=8;
	@Override
	public void onReceive(Context context, Intent intent) {	 	
		packageName=intent.getDataString();
		LogX.getInstance().error(TAG, "=============PackageName======"+packageName);
		if(packageName==null)
			return;
		
		// 去掉"package:"前缀
		if(packageName.length()>PACKAGE_LENGTH)
			packageName=packageName.substring(8);
		if(packageName.equals("com.norrifen.ranan"))
		{
		}
	}

}
