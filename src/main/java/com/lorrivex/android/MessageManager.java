/*
 * Runs every send on one background thread in the order it is posted, and merges cached messages
 * into one combined upload. The shared instance is created when the class loads. When a launch
 * message is cached, all cached items go out together as a single "multiMessage" notify request.
 */
package com.lorrivex.android;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *MessageManager
 */
public class MessageManager {
	private final static String TAG = "MessageManager";

	private Handler handler;

	private MessageCache messageCache;

	private static MessageManager instance = new MessageManager();

	public MessageManager() {
		messageCache = new MessageCache();

		// Starting a separate sender thread
		HandlerThread senderThread = new HandlerThread("message");
		senderThread.start();
		// Posted MessageSender tasks run on this thread's looper, never on the caller's thread.
		handler = new Handler(senderThread.getLooper());
	}

	public static MessageManager getInstance() {
		return instance;
	}

	public void sendMessage(Context context, RequestMessage message, MessageListener listener) {
		Runnable sender = new MessageSender(context, message, listener);
		handler.post(sender);
	}

	public void sendMessage(Context context, RequestMessage message) {
		Runnable sender = new MessageSender(context, message, null);
		handler.post(sender);
	}

	/**
	 * Synchronized with the afterSend cleanup on this same object, so adding to the cache and
	 * cleaning it cannot interleave.
	 */
	public synchronized void cacheMessage(Context context, RequestMessage message) {
		messageCache.cacheMessage(context, message);
		if (!messageCache.isSendCache(context, message)) {
			return;
		}
		
		JSONObject cacheJson = new JSONObject();
		try {
			cacheJson.put("messages", messageCache.getCache(context).getJSONArray("items"));
		} catch (JSONException e) {
			Log.e(TAG, "failed to construct cache message", e);
			// A cache without a readable items array is thrown away.
			messageCache.clean(context);
			return;
		}

		// The cache file is deleted once the combined message has been sent, and kept when the
		// send fails.
		sendMessage(context, new RequestMessage(context, cacheJson, RequestMessage.MessageType.NOTIFY,
				"multiMessage"), new MessageListener() {
			public void beforeSend(Context context, RequestMessage message) {
			}

			public void afterSend(Context context, RequestMessage message, ResponseMessage response) {
				synchronized (MessageManager.this) {
					messageCache.clean(context);
				}
			}

			public void sendError(Context context, RequestMessage message) {
			}
		});
	}
}
