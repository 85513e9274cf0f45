/*
 * Thin wrapper over android.util.Base64: encoding gives a single line with no breaks, and decoding
 * turns malformed input into an IOException instead of an IllegalArgumentException.
 */
package com.king.odp.util;

import android.util.Base64;

import java.io.IOException;

public final class Base64Encoder {

	public static String encodeBytes(byte[] source) {
		return Base64.encodeToString(source, Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
