/*
 * Static checks on plain objects: null-safe equality, empty arrays and wrapper-type tests.
 */
package com.norrifen.common.util;

/**
 * 对象工具类
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean isEqual(Object a, Object b) {
        // When a is not null, a.equals(b) decides, so isEqual("x", null) is false.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * instanceof is false for null, so each type test returns false for null, and a Byte is never
     * an Integer.
     */
    public static boolean isBoolean(Object value) {
        return value instanceof Boolean;
    }

    public static boolean isByteType(Object value) {
        return value instanceof Byte;
    }

    public static boolean isDouble(Object value) {
        return value instanceof Double;
    }

    public static boolean isFloat(Object value) {
        return value instanceof Float;
    }

    public static boolean isInteger(Object value) {
        return value instanceof Integer;
    }

    public static boolean isLong(Object value) {
        return value instanceof Long;
    }
}
