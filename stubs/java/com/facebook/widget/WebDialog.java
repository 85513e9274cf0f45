/*
 * Stand-in for the Facebook SDK's com.facebook.widget.WebDialog (facebook-android-sdk 3.x), the
 * web feed dialog. Facebook's service can't be reached here: showing the dialog counts as the
 * user posting the story, and the listener is told the new post's id.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog {

	private final OnCompleteListener listener;

	private WebDialog(OnCompleteListener listener) {
		this.listener = listener;
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public void show() {
		Bundle values = new Bundle();
		values.putString("post_id", UUID.randomUUID().toString());
		if (listener != null) {
			listener.onComplete(values, null);
		}
	}

	public static class FeedDialogBuilder {
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(listener);
		}
	}
}
