/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookOperationCanceledException (facebook-android-sdk 3.x).
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
