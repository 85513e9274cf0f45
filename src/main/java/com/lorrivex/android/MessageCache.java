/*
 * Collects simplified messages in the "items" array of a JSON object and mirrors that object to an
 * app-private file named after the package. The object is read from the file on first use and then
 * kept in memory. Each cacheMessage call appends one item and rewrites the whole file. A file that
 * cannot be read or parsed is deleted and treated as empty, and clean drops both the memory copy
 * and the file.
 */
package com.lorrivex.android;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageCache
 *
 */

public class MessageCache {
	private static final String TAG = "MessageCache";
	/**
	 * Null until first loaded and again after clean; otherwise this is the copy that saveCache
	 * writes out.
	 */
	private JSONObject cachedJson;

	private String getCachedPrefer(Context context) {
		return "trace_message_cached_" + context.getPackageName();
	}

	private void deleteCachedPrefer(Context ctx) {
		try {
			ctx.deleteFile(getCachedPrefer(ctx));
		} catch (Throwable e) {
			Log.w(TAG, "failed to delete cache file");
		}
	}

	/**
	 * Returns an empty object when the file is missing or empty, or fails to read or parse; read
	 * and parse failures also delete the file so the bad contents are not read again.
	 */
	private JSONObject loadCache(Context ctx) {
		FileInputStream fin = null;
		String cachedPrefer = getCachedPrefer(ctx);

		try {
			fin = ctx.openFileInput(cachedPrefer);
		} catch (FileNotFoundException e) {
			// no cache file yet
			return new JSONObject();
		}

		try {
			// read
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[16 * 1024];
			int read;
			while ((read = fin.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			String buffer = out.toString();
			if (buffer.length() == 0) {
				return new JSONObject();
			}
			return new JSONObject(buffer);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "failed to find cache file", e);
		} catch (JSONException e) {
			Log.e(TAG, "failed to parse cache", e);
			deleteCachedPrefer(ctx);
		} catch (IOException e) {
			Log.e(TAG, "failed to read cache file", e);
			deleteCachedPrefer(ctx);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Throwable e) {
					Log.w(TAG, "failed to close cache file", e);
				}
			}
		}
		return new JSONObject();
	}

	private void saveCache(Context ctx, JSONObject json) {
		// save to cache
		String cachedPrefer = getCachedPrefer(ctx);
		try {
			FileOutputStream fout = ctx.openFileOutput(cachedPrefer, Context.MODE_PRIVATE);
			// openFileOutput without append mode truncates, so each save replaces the file's
			// contents with the whole object.
			fout.write(json.toString().getBytes());
			fout.close();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "find not cache file");
		} catch (IOException e) {
			Log.e(TAG, "failed to read cache file");
		}
	}

	public void cacheMessage(Context context, RequestMessage message) {
		if (cachedJson == null) {
			cachedJson = loadCache(context);
		}

		JSONArray items;
		// isNull is true both when "items" is absent and when it holds JSON null; in either case a
		// new array is attached before appending.
		if (!cachedJson.isNull("items")) {
			try {
				items = (JSONArray) cachedJson.get("items");
			} catch (JSONException e) {
				Log.e(TAG, "miss items", e);
				return;
			}
		} else {
			items = new JSONArray();
			try {
				cachedJson.put("items", items);
			} catch (JSONException e) {
				Log.e(TAG, "put items failed", e);
				return;
			}
		}

		if (message != null) {
			items.put(message.getSimpleJsonMessage());
		}

		saveCache(context, cachedJson);
	}
	
	/**
	 * Only a message whose "actionType" header equals "launch", ignoring case, triggers sending
	 * the cache.
	 */
	public boolean isSendCache(Context context, RequestMessage message) {
		return message.getHeaderAttr("actionType").equalsIgnoreCase("launch");
	}

	public JSONObject getCache(Context context) {
		if (cachedJson == null) {
			cachedJson = loadCache(context);
		}
		
		return cachedJson;
	}

	public void clean(Context context) {
		cachedJson = null;
		deleteCachedPrefer(context);
	}
}
