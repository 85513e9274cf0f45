/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookDialogException (facebook-android-sdk 3.x).
 */
package com.facebook;

public class FacebookDialogException extends FacebookException {
}
