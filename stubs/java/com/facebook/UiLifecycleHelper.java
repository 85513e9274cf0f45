/*
 * Stand-in for the Facebook SDK's com.facebook.UiLifecycleHelper (facebook-android-sdk 3.x):
 * keeps the pending native-dialog call and hands its result to the caller's callback.
 */
package com.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pendingCall;

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		if (pendingCall == null || pendingCall.getRequestCode() != requestCode) {
			return;
		}
		FacebookDialog.PendingCall call = pendingCall;
		pendingCall = null;
		Bundle results = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		callback.onComplete(call, results);
	}
}
