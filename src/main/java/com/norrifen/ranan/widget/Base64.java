package com.norrifen.ranan.widget;

/**
 * Base64 text of bytes: standard alphabet, with padding, on one line.
 */
public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
