/*
 * Builds the server URLs the client calls from one static host string and a static language flag.
 * Each URL getter reads the host through getHost, so a setHost call changes every URL built after
 * it. isArabic picks ar_SA over en_US for the locale parameter in getHttpUrl and getFaqUrl.
 */
package com.king.odp;

import android.content.Context;

import com.king.odp.ui.entity.SysParam;

import java.io.Serializable;

/**
 * 中心常量
 * 
 */
public final class Constants implements Serializable {
	/** serial version id */
	private static final long serialVersionUID = -6238161585061067350L;
	/**
	 * Static and unsynchronized, and read each time a URL is built, so a change affects only URLs
	 * built afterwards.
	 */
	public static boolean isArabic;

	public static String[] mobilePrefixes = {"134", "135", 
		"136", "137", "138", "139", "147", "150", "151", "152", "157", "158",
		"159", "182", "187", "188"};

	/** long timeout */
	public static long longTimeout = 60000L;

	/** short timeout */
	public static long shortTimeout = 30000L;

	private static String host = "http://203.0.113.10:9090";

	/** HTTP 请求址 */
	public static String getHttpUrl() {
		if (isArabic) {
			return new StringBuilder().append(getHost())
					.append("/clientSearch.html?locale=ar_SA").toString();
		} else {
			return new StringBuilder().append(getHost())
					.append("/clientSearch.html?locale=en_US").toString();
		}
	}

	/** 客户端轨迹日志地址 */
	public static String getHTTP_TRACE_URL() {
		return new StringBuilder(String.valueOf(getHost())).append("/MobileTrace").toString();
	}

	/** HTTPS 请求址 */
	public static String getHttpsUrl() {
		return getHttpUrl();
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		Constants.host = host;
	}
	
	/**
	 * ODP Android 帮助中心对应链接
	 */
	public static String getFaqUrl(Context context) {
		String wapurlClienthelp = SysParam.getWapurlClienthelp(context);
		String faqUrl = new StringBuilder().append(getHost()).append(wapurlClienthelp).toString();
		// Inserts a slash when the configured path lacks one, so "help.html" becomes host +
		// "/help.html" instead of being joined straight onto the host.
		if(!wapurlClienthelp.startsWith("/")){
			faqUrl = new StringBuilder().append(getHost()).append("/").append(wapurlClienthelp).toString();
		}
		// Adds the locale with & when the path already has a query string, and otherwise starts
		// one with ?.
		if(faqUrl.contains("?")){
			faqUrl = new StringBuilder(faqUrl).append("&").append(buildLocaleParam()).toString();
		}else{
			faqUrl = new StringBuilder(faqUrl).append("?").append(buildLocaleParam()).toString();
		}
		return faqUrl;
	}
	
	private static String buildLocaleParam() {
		if(isArabic){
			return "locale=ar_SA";
		}else{
			return "locale=en_US";
		}
	}
}
