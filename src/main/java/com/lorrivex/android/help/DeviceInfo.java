/*
 * Gathers device facts for callers: the Wi-Fi MAC address, the OpenGL vendor and renderer strings,
 * the first line of /proc/cpuinfo, the connected network type and the last known location. Each
 * method catches its own failures and returns a fallback (null, empty strings or "Unknown")
 * instead of throwing. The OpenGL query depends on setGl10 having been called with a live GL10
 * first. The location lookup uses TraceUtil.isOwnPermission to decide which providers it may ask.
 */
package com.lorrivex.android.help;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class DeviceInfo {
	private static final String TAG = "DeviceInfo";
	/**
	 * Must be set through setGl10 before getOpenGLInfo; otherwise the query throws inside its try
	 * and yields empty strings.
	 */
	private GL10 gl10;

	public GL10 getGl10() {
		return gl10;
	}

	public void setGl10(GL10 gl10) {
		this.gl10 = gl10;
	}

	// 获取device id
	public String getDeviceId(Context context) {
		// Stays null when the Wi-Fi service or its connection info cannot be read, so callers must
		// handle a null result.
		String macAddress = null;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Log.i("TraceAgent",
					"Could not read MAC, forget to include ACCESS_WIFI_STATE permission?",
					e);
		}
		return macAddress;
	}

	// 获取opengl信息
	public String[] getOpenGLInfo() {
		// Index 0 holds the vendor and index 1 the renderer; on any exception, including a null
		// gl10, both are set to empty strings.
		String[] openGLInfo = new String[2];
		String gl_vendor = "";
		String gl_renderer = "";
		try {
			gl_vendor = gl10.glGetString(GL10.GL_VENDOR);
			gl_renderer = gl10.glGetString(GL10.GL_RENDERER);
			openGLInfo[0] = gl_vendor;
			openGLInfo[1] = gl_renderer;
		} catch (Exception e) {
			openGLInfo[0] = "";
			openGLInfo[1] = "";
		}
		return openGLInfo;
	}

	public String getCpuInfo() {
		String str = null;

		try {
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			try {
				BufferedReader bufferedReader = new BufferedReader(
						fileReader, 1024);
				str = bufferedReader.readLine();
				bufferedReader.close();
				fileReader.close();
			} catch (IOException e) {
				Log.e("DeviceInfo", "Could not read from file /proc/cpuinfo",
						e);
			}
		} catch (FileNotFoundException e) {
			Log.e("DeviceInfo", "Could not open file /proc/cpuinfo", e);
		}
		if (str != null) {
			// Keeps only the value part of a "key : value" line, e.g. "Processor : ARMv7" gives
			// "ARMv7"; a line without a colon gives index -1, so the whole line is returned
			// trimmed.
			int index = str.indexOf(':');
			return str.substring(index + 1).trim();
		} else {
			return str;
		}
	}

	public String getNetworkType(Context context) {
		// Zero is PackageManager.PERMISSION_GRANTED, so any other result means the app may not
		// query connectivity.
		if (context.getPackageManager().checkPermission(
				"android.permission.ACCESS_NETWORK_STATE",
				context.getPackageName()) != 0) {
			return "Unknown";
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return "Unknown";
			} else {
				// Wi-Fi wins when both networks are connected; a connected mobile network is
				// reported as "2G/3G" whatever its actual generation.
				NetworkInfo mobileNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// either network type may be absent on the device
				return wifiNetInfo != null && wifiNetInfo
						.getState() == NetworkInfo.State.CONNECTED ? "Wi-Fi"
						: (mobileNetInfo != null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED ? "2G/3G"
								: "Unknown");
			}
		}
	}
	public Location getLocation(Context context) {
        try {
            LocationManager localLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            Location loc;
            // The GPS fix is tried first and only with fine-location permission; the network
            // provider is the fallback under coarse permission, and null means neither gave a
            // cached fix.
            if (TraceUtil.isOwnPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                loc = localLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);//gps
                if (loc != null) {
                	Log.i(TAG, "get location from gps:"+loc.getLatitude()+","+loc.getLongitude());
                    return loc;
                }
            }
            if (TraceUtil.isOwnPermission(context, "android.permission.ACCESS_COARSE_LOCATION"))
            {
            	loc = localLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);//wifi | gprs
                if (loc != null) {
                	Log.i(TAG, "get location from network:"+loc.getLatitude()+","+loc.getLongitude());
                    return loc;
                }
            }
            Log.i(TAG, "Could not get location from GPS or Cell-id, lack ACCESS_COARSE_LOCATION or ACCESS_COARSE_LOCATION permission?");
            return null;
        }
        catch (Exception localException)
        {
        	Log.e(TAG, localException.getMessage());
        }
        return null;
	}
}
