/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException (facebook-android-sdk 3.x).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
