/*
 * Static helpers that read device, network, package and storage state through Android system
 * services, and normalize phone-number strings. The network checks query the ConnectivityManager's
 * active network. The number helpers strip separators, then either clip to the last 11 characters
 * or rewrite a leading country code. formatAlpha builds on chineneToSpell to pick an index letter.
 * countryCodePrefixes is shared mutable state: formatNumber reads it and setHeader replaces it.
 */
package com.king.odp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public final class PhoneInfoUtils {

	/**
	 * Tried in array order and the first match wins; none of these is a prefix of another, so
	 * "00966501234567" matches only "00966".
	 */
	public static String[] countryCodePrefixes = new String[] { "966", "0966", "00966",
		"+966" };

	/**
	 * Default output settings, shared by every chineneToSpell call.
	 */
	private static final HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
	private static String[] mobileHeaders = null;

/**
 * Stores the array as given, null included, replacing any earlier one.
 */
public static void setMobileHeaders(String[] headers) {
	mobileHeaders = headers;
}

	public static boolean isNetWorkActive(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

		// A null active network and a known but unconnected one both give false.
		if (activeNetInfo == null) {
			return false;
		}

		if (activeNetInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when the active network is not wifi and its extra info equals one of four WAP
	 * names, ignoring case. A null network or wifi gives false.
	 */
	public static boolean isWapConnType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();

		if (activeNetInfo == null) {
			Logger.d("PhoneInfoUtils|isWapConnType",
					"activeNetInfo is null, so will use default httpsConnection");
			return false;
		}

		// Wifi is ruled out before the extra-info comparison. A null extra info simply fails every
		// equalsIgnoreCase below.
		if (activeNetInfo.getTypeName().equalsIgnoreCase("wifi")) {
			Logger.d("PhoneInfoUtils|isWapConnType",
					"activeNetType is wifi , so will use default httpsConnection");
			return false;
		}

		String activeNetType = activeNetInfo.getExtraInfo();

		Logger.d("PhoneInfoUtils|isWapConnType", "activeNetType: "
				+ "activeNetInfo.getExtraInfo.name=" + activeNetType
				+ ", typeName=" + activeNetInfo.getTypeName());
		if ("cmwap".equalsIgnoreCase(activeNetType)
				|| "uniwap".equalsIgnoreCase(activeNetType)
				|| "3gwap".equalsIgnoreCase(activeNetType)
				|| "ctwap".equalsIgnoreCase(activeNetType)) {
			Logger.d("PhoneInfoUtils|isWapConnType", "activeNetType is "
					+ activeNetType + ", so will use default httpConnection");
			return true;
		}

		Logger.d("PhoneInfoUtils|isWapConnType", "activeNetType is "
				+ activeNetType + ", so will use httpsConnection");
		return false;
	}

	public static String getPhoneNumber(String rawNumber) {
		if (StringUtils.isBlank(rawNumber)) {
			return rawNumber;
		}

		rawNumber = rawNumber.trim();

		int ltPos = rawNumber.indexOf("<");
		int gtPos = rawNumber.indexOf(">");

		// Handles "Name <number>" text. length is the bracketed text's size plus one, so a start
		// of length-12 keeps its last 11 characters. Example: "A <+966501234567>" gives ltPos 2,
		// gtPos 16 and length 14, and the 13-character inner text cut from index 2 gives
		// "66501234567". With '>' but no '<', ltPos is -1 and the text before '>' is used.
		if (gtPos > ltPos) {
			int length = gtPos - ltPos;
			int clipLength = 11;
			if (length > clipLength) {
				return rawNumber.substring(ltPos + 1, gtPos).substring(
						length - clipLength - 1);
			}
			return rawNumber.substring(ltPos + 1, gtPos);
		}

		// No brackets: keep only the last 11 characters.
		if (rawNumber.length() > 11) {
			return rawNumber.substring(rawNumber.length() - 11);
		}

		return rawNumber;
	}

	public static String getFormatNumber(String rawNumber) {
		// Blank input gives null here, whereas getPhoneNumber(String) returns it unchanged.
		if (StringUtils.isBlank(rawNumber)) {
			return null;
		}

		rawNumber = rawNumber.trim().replaceAll("[- ]", "");

		if (rawNumber.length() > 11) {
			rawNumber = rawNumber.substring(rawNumber.length() - 11,
					rawNumber.length());
		}

		return rawNumber;
	}

	public static String getPhoneNumber(Context context) {
		String phoneNum = null;
		// Any throwable, such as a denied permission, is logged and null is returned.
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNum = tm.getLine1Number();
		} catch (Throwable t) {
			Logger.d("PhoneInfoUtils|getPhoneNumber",
					"get phoneNum from sim card failed");
		}
		return phoneNum;
	}

	public static String getPhoneOS() {
		// SDK levels 4, 7, 8 and 9 map to fixed names. Any other level uses the release string, so
		// release "4.4" gives "android4.4".
		final float currentApiVersion = Float.valueOf(Build.VERSION.SDK);

		if (currentApiVersion == 4f) {
			return "android1.6";
		} else if (currentApiVersion == 7f) {
			return "android2.1";
		} else if (currentApiVersion == 8f) {
			return "android2.2";
		} else if (currentApiVersion == 9f) {
			return "android2.3";
		}
		return "android" + Build.VERSION.RELEASE;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Unlike getPhoneNumber(Context), failures here propagate to the caller.
	 */
	public static String getPhoneIMEI(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	/**
	 * Reads the "APPKEY" meta-data entry. Any throwable, including a missing meta-data bundle,
	 * yields an empty string.
	 */
	public static String getCheckCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null) {
				return info.metaData.getString("APPKEY");
			}
		} catch (Throwable t) {
		}
		return "";
	}

	public static String getVersionName(Context context) {
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo pi = pm
					.getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Throwable t) {

		}

		return "unknown";
	}

	public static boolean isSdCardExist() {
		final String status = Environment.getExternalStorageState();

		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		return "mounted".equalsIgnoreCase(status);
	}

	public static String getSdCardDirPath() {
		final File sdDirFile = Environment.getExternalStorageDirectory();

		if (sdDirFile == null || !sdDirFile.exists()
				|| !sdDirFile.isDirectory()) {
			return null;
		}

		return sdDirFile.getAbsolutePath();
	}

	/**
	 * Returns the first environment value, in the map's iteration order, that starts with "/mnt/"
	 * and differs from the primary external storage path. Returns null if there is none.
	 */
	public static String getExternalStorageDirectory() {
		final Map<String, String> map = System.getenv();
		Logger.d("PhoneInfoUtils==", "map=" + map);
		for (String values : map.values()) {
			Logger.d("PhoneInfoUtils==", "values=" + values);
			if (values.startsWith("/mnt/")
					&& !Environment.getExternalStorageDirectory()
							.getAbsolutePath().equals(values)) {
				return values;
			}
		}

		return null;
	}

	/**
	 * mkdir creates only the last level, so this needs the storage root to exist. An existing or
	 * newly made directory returns the path; otherwise "" is returned.
	 */
	public static String getMyTempPicPath() {
		final String tempPicPath = getSdCardDirPath() + "/.odp";
		final File tempPicDir = new File(tempPicPath);
		if (tempPicDir.exists() && tempPicDir.isDirectory()) {
			return tempPicPath;
		}

		if (tempPicDir.mkdir()) {
			return tempPicPath;
		}

		Logger.w("PhoneInfoUtils|getMyTempPicPath",
				"make tempPicDir failed: tempPicPath=" + tempPicPath);

		return "";
	}

	public static String getContactNumber(Context activity, String phoneUri) {
		if (StringUtils.isBlank(phoneUri)) {
			return null;
		}

		// Spaces, hyphens, parentheses and dots are removed. Fewer than 10 remaining characters
		// gives null.
		String phoneNumber = phoneUri.trim().replaceAll("[- ]", "");
		phoneNumber = phoneNumber.replaceAll("[(]", "");
		phoneNumber = phoneNumber.replaceAll("[)]", "");
		phoneNumber = phoneNumber.replaceAll("[.]", "");
		if (phoneNumber.length() < 10) {
			return null;
		}
		return phoneNumber;
	}

	/**
	 * Joins the spellings with no separator. On any exception the input comes back unchanged.
	 */
	public static String chineneToSpell(String chineseword) {
		try {
			return PinyinHelper.toHanyuPinyinString(chineseword, pinyinFormat,
					"");
		} catch (Exception e) {
			e.printStackTrace();
			return chineseword;
		}
	}

	public static String formatAlpha(String pinyinword) {

		String tempword = chineneToSpell(pinyinword);
		if (tempword == null || tempword.trim().length() == 0) {
			return "#";
		}
		// Only an ASCII letter as the first character becomes the uppercase index. Digits, symbols
		// and empty spellings all give "#".
		String letter = tempword.trim().substring(0, 1).charAt(0) + "";

		boolean matches = Pattern.compile("^[A-Za-z]+$").matcher(letter)
				.matches();
		if (matches) {
			return (letter + "").toUpperCase();

		}
		return "#";

	}

	/**
	 * Example: "+966 50-123-4567" becomes "+966501234567". Only "+966" matches it, which leaves
	 * "501234567", and a 0 is prepended to give "0501234567". A number matching no prefix but
	 * starting with "+" gets "00" instead, so "+44 20" gives "004420". Blank input is returned as
	 * is.
	 */
	public static String formatNumber(String orginalNumber) {
		if (StringUtils.isBlank(orginalNumber)) {
			return orginalNumber;
		}

		String newFormatNumber = orginalNumber.replace(" ", "");
		newFormatNumber = newFormatNumber.replace("-", "");

		for (int i = 0; i < countryCodePrefixes.length; i++) {
			if (newFormatNumber.startsWith(countryCodePrefixes[i])) {
				newFormatNumber = newFormatNumber
						.substring(countryCodePrefixes[i].length());
				if (!newFormatNumber.startsWith("0")) {
					newFormatNumber = "0" + newFormatNumber;
				}
				break;
			}
		}

		if (newFormatNumber.startsWith("+")) {
			newFormatNumber = String.format("00%s",
					newFormatNumber.substring(1));
		}

		return newFormatNumber;
	}

	public static void setHeader(String[] headerList) {
		// A null list is ignored and the previous prefixes are kept. Otherwise the caller's array
		// itself is stored, so later changes to it alter matching.
		if (headerList == null) {
			return;
		}

		countryCodePrefixes = headerList;
	}

}
