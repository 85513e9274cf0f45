/*
 * Declares an empty public class with no fields or methods.
 */
package com.dormelor.common.permissions;

public class PermissionUtils {
}
