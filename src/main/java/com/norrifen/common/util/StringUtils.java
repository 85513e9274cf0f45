package com.norrifen.common.util;

/**
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and text made only of blanks (it is trimmed first).
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for null and "" only; "  " is not blank here.
     */
    public static boolean isBlankWithoutTrim(String str) {
        return str == null || str.length() == 0;
    }
}
