package com.lorrivex.android;

/**
 * Trace Collector Client Configure
 * 
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
