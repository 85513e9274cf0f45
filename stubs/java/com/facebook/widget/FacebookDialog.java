/*
 * Stand-in for the Facebook SDK's com.facebook.widget.FacebookDialog (facebook-android-sdk 3.x),
 * the share dialog of the Facebook app. That app is not on this host: presenting the dialog only
 * makes the pending call that the caller tracks.
 */
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

public class FacebookDialog {

	private static final int DIALOG_REQUEST_CODE = 64207;

	private FacebookDialog() {
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public PendingCall present() {
		return new PendingCall(DIALOG_REQUEST_CODE);
	}

	public static class ShareDialogBuilder {

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
